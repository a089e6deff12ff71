// Stand-in for the Fresh navigation service (https://af-mobile-api.<cookie domain>) that the
// shopping app's Fresh client fetches its global navigation config and subnav document from: an
// HTTPS server on loopback (a self-signed certificate for 127.0.0.1, made as DeviceAuthServer makes its own)
// that answers each GET with the document the test put under the request's path, 404 otherwise,
// and keeps the paths and Cookie headers it was asked with.
package standin.fresh;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import com.amazon.clouddrive.standin.DeviceAuthServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.security.GeneralSecurityException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.net.ssl.SSLContext;

public class FreshServerStandIn {

    private final Map<String, String> documents = new HashMap<String, String>();
    private final List<String> requests = Collections.synchronizedList(new ArrayList<String>());
    private SSLContext sslContext;
    private HttpsServer server;

    public void start() throws IOException, InterruptedException, GeneralSecurityException {
        final File dir = Files.createTempDirectory("fresh-standin").toFile();
        dir.deleteOnExit();
        final File keyStore = new File(dir, "loopback.p12");
        keyStore.deleteOnExit();
        sslContext = DeviceAuthServer.selfSignedContext(keyStore, "127.0.0.1", "ip:127.0.0.1");

        server = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(sslContext));
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                answer(exchange);
            }
        });
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    /**
     * The cookie domain that makes https://af-mobile-api.<domain> reach this server: the name
     * before "@" is the URL's user part, the host is 127.0.0.1.
     */
    public String getCookieDomain() {
        return "standin@127.0.0.1:" + server.getAddress().getPort();
    }

    /** Trusts this server's certificate (and knows its key); for the client's connections. */
    public SSLContext getSslContext() {
        return sslContext;
    }

    /** Serves the document for GETs of this path from now on. */
    public synchronized void put(String path, String document) {
        documents.put(path, document);
    }

    /** "path Cookie: value" of each request, in order. */
    public List<String> getRequests() {
        return requests;
    }

    private void answer(HttpExchange exchange) throws IOException {
        final String path = exchange.getRequestURI().getPath();
        requests.add(path + " Cookie: " + exchange.getRequestHeaders().getFirst("Cookie"));
        String document;
        synchronized (this) {
            document = "GET".equals(exchange.getRequestMethod()) ? documents.get(path) : null;
        }
        final byte[] body = (document != null ? document : "not found").getBytes("UTF-8");
        exchange.getResponseHeaders().add("Content-Type", document != null ? "application/json" : "text/plain");
        exchange.sendResponseHeaders(document != null ? 200 : 404, body.length);
        final OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }
}
