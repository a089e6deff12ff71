/*
 * Stand-in for the metrics endpoint (outside server) that takes the library's metric posts. The
 * client reaches it on loopback as its HTTP proxy: a CONNECT to one of the endpoint's host names
 * opens a tunnel, inside which the server speaks TLS with a keytool-made certificate for those
 * names. It keeps the lines of each POST whose every line is a JSON object and answers 204 No
 * Content; anything else gets 400, an unknown CONNECT target 502.
 */
package com.amazon.clouddrive.standin;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;

import org.json.JSONException;
import org.json.JSONObject;

public class MetricsServer {

    private final ServerSocket serverSocket;
    private final SSLContext context;
    private final File keyStore;
    private final List<String> hosts;
    private final List<String> paths = Collections.synchronizedList(new ArrayList<String>());
    private final List<String> lines = Collections.synchronizedList(new ArrayList<String>());

    public MetricsServer(File workDir, String... hosts) throws IOException, InterruptedException,
            GeneralSecurityException {
        this.hosts = Arrays.asList(hosts);
        keyStore = new File(workDir, "metrics.p12");
        context = DeviceAuthServer.selfSignedContext(keyStore, hosts[0], "dns:" + String.join(",dns:", hosts));
        serverSocket = new ServerSocket(0, 0, InetAddress.getByName("127.0.0.1"));
        Thread acceptor = new Thread(new Runnable() {
            @Override
            public void run() {
                while (!serverSocket.isClosed()) {
                    try (Socket socket = serverSocket.accept()) {
                        serve(socket);
                    } catch (IOException e) {
                        // a closed server socket ends the loop; a failed exchange is dropped
                    }
                }
            }
        }, "MetricsServer");
        acceptor.setDaemon(true);
        acceptor.start();
    }

    /** The PKCS12 key store holding the server's certificate, for a client to trust. */
    public File getKeyStore() {
        return keyStore;
    }

    public int getPort() {
        return serverSocket.getLocalPort();
    }

    /** The paths posted to, in order. */
    public List<String> getPaths() {
        return new ArrayList<String>(paths);
    }

    /** The lines kept from the accepted posts, in order. */
    public List<String> getLines() {
        return new ArrayList<String>(lines);
    }

    public void stop() throws IOException {
        serverSocket.close();
    }

    private void serve(Socket socket) throws IOException {
        String[] connect = readHead(socket.getInputStream()).split(" ");
        OutputStream out = socket.getOutputStream();
        String target = connect.length > 1 ? connect[1] : "";
        if (!"CONNECT".equals(connect[0]) || !hosts.contains(target.replaceFirst(":443$", ""))) {
            out.write("HTTP/1.1 502 Bad Gateway\r\nContent-Length: 0\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
            return;
        }
        out.write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
        out.flush();
        try (SSLSocket tls = (SSLSocket) context.getSocketFactory().createSocket(socket, null, socket.getPort(), false)) {
            tls.setUseClientMode(false);
            InputStream in = tls.getInputStream();
            String head = readHead(in);
            String[] request = head.split("\r\n")[0].split(" ");
            int length = 0;
            for (String header : head.split("\r\n")) {
                if (header.toLowerCase().startsWith("content-length:")) {
                    length = Integer.parseInt(header.substring(15).trim());
                }
            }
            byte[] body = new byte[length];
            for (int read = 0; read < length; ) {
                int n = in.read(body, read, length - read);
                if (n < 0) {
                    throw new IOException("body cut short");
                }
                read += n;
            }
            List<String> posted = Arrays.asList(new String(body, StandardCharsets.UTF_8).split("\n"));
            String status = "POST".equals(request[0]) && length > 0 && allJson(posted) ? "204 No Content" : "400 Bad Request";
            if (status.startsWith("204")) {
                paths.add(request[1]);
                lines.addAll(posted);
            }
            tls.getOutputStream().write(("HTTP/1.1 " + status + "\r\nContent-Length: 0\r\nConnection: close\r\n\r\n")
                    .getBytes(StandardCharsets.US_ASCII));
            tls.getOutputStream().flush();
        }
    }

    private static boolean allJson(List<String> posted) {
        try {
            for (String line : posted) {
                new JSONObject(line);
            }
            return true;
        } catch (JSONException e) {
            return false;
        }
    }

    /** Reads a request head up to its blank line, byte by byte so nothing after it is taken. */
    private static String readHead(InputStream in) throws IOException {
        ByteArrayOutputStream head = new ByteArrayOutputStream();
        int c;
        while ((c = in.read()) >= 0) {
            head.write(c);
            byte[] bytes = head.toByteArray();
            int n = bytes.length;
            if (n >= 4 && bytes[n - 4] == '\r' && bytes[n - 3] == '\n' && bytes[n - 2] == '\r' && bytes[n - 1] == '\n') {
                break;
            }
        }
        return new String(head.toByteArray(), StandardCharsets.US_ASCII);
    }
}
