/*
 * Stand-in for the device link (registration) service (outside server): an HTTPS server on
 * loopback with a self-signed certificate made by the JDK's keytool. It links a device of a known
 * customer (email and password that a test gives it) once, answering in XML with the device token
 * and private key from DeviceService, or with an error element naming what went wrong.
 */
package com.amazon.clouddrive.standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

public class DeviceAuthServer implements HttpHandler {

    public static final String STORE_PASSWORD = "changeit";

    private final HttpsServer server;
    private final File keyStore;
    private final Map<String, String> customers = new ConcurrentHashMap<String, String>();
    private final Set<String> linkedDevices = ConcurrentHashMap.newKeySet();

    public DeviceAuthServer(File workDir) throws IOException, InterruptedException, GeneralSecurityException {
        keyStore = new File(workDir, "device-auth.p12");
        // The certificate is self-signed and made afresh each time the server starts, so a client
        // only connects if it trusts getKeyStore(); the real service presents a certificate from a
        // public certificate authority.
        SSLContext context = selfSignedContext(keyStore, "localhost", "dns:localhost,ip:127.0.0.1");
        server = HttpsServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(context));
        server.createContext("/", this);
        server.start();
    }

    /**
     * Makes a self-signed certificate for the given names with the JDK's keytool, kept in the
     * PKCS12 key store keyStore, and returns a TLS context that presents it and trusts it.
     */
    public static SSLContext selfSignedContext(File keyStore, String commonName, String subjectAltNames)
            throws IOException, InterruptedException, GeneralSecurityException {
        Process keytool = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/keytool").getPath(),
                "-genkeypair", "-alias", "server", "-keyalg", "RSA", "-keysize", "2048", "-validity", "2",
                "-dname", "CN=" + commonName, "-ext", "SAN=" + subjectAltNames, "-storetype", "PKCS12",
                "-keystore", keyStore.getPath(), "-storepass", STORE_PASSWORD, "-keypass", STORE_PASSWORD)
                .redirectErrorStream(true).start();
        if (keytool.waitFor() != 0) {
            throw new IOException("keytool failed");
        }
        KeyStore store = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(keyStore)) {
            store.load(in, STORE_PASSWORD.toCharArray());
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(store, STORE_PASSWORD.toCharArray());
        TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        tmf.init(store);
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(kmf.getKeyManagers(), tmf.getTrustManagers(), null);
        return context;
    }

    /** The PKCS12 key store holding the server's certificate, for a client to trust. */
    public File getKeyStore() {
        return keyStore;
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public void addCustomer(String email, String password) {
        customers.put(email, password);
    }

    public void stop() {
        server.stop(0);
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        InputStream in = exchange.getRequestBody();
        byte[] buffer = new byte[4096];
        int n;
        while ((n = in.read(buffer)) > 0) {
            body.write(buffer, 0, n);
        }
        Map<String, String> form = CloudDriveServer.parseForm(new String(body.toByteArray(), StandardCharsets.UTF_8));
        String email = form.get("email");
        String reply;
        if (email == null || !customers.containsKey(email)) {
            reply = "<response><error><customer_not_found/></error></response>";
        } else if (!linkedDevices.add(form.get("deviceType") + "/" + form.get("deviceSerialNumber"))) {
            reply = "<response><error><device_already_registered/></error></response>";
        } else {
            String[] link = DeviceService.linkDevice(email, form.get("password"), customers.get(email));
            if (link == null) {
                linkedDevices.remove(form.get("deviceType") + "/" + form.get("deviceSerialNumber"));
                reply = "<response><error><message>wrong password</message></error></response>";
            } else {
                reply = "<response><adp_token>" + link[0] + "</adp_token><device_private_key>" + link[1]
                        + "</device_private_key></response>";
            }
        }
        CloudDriveServer.send(exchange, 200, "text/xml", reply.getBytes(StandardCharsets.UTF_8), null);
    }
}
