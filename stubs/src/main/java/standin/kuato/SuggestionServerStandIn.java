// Stand-in for the search-suggestion (Kuato) server that KuatoClient posts a query to: an HTTP
// server on loopback that answers each query with one row per known term starting with it (the
// format the test gave the term, DEFAULT otherwise), or 503 with a Retry-After while made
// unavailable; a GET of a row's icon URL answers a 48x48 PNG of one colour made from its name.
package standin.kuato;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.imageio.ImageIO;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Terms keep the order in which tests added them, and rows come back in that order. A term matches
 * when it starts with the whole posted body, ignoring case, so an empty body matches every term.
 * Each query is recorded before the unavailable check, so a 503 answer still appears in
 * getQueries. start must run before getUrl or any row is built, because icon URLs include the
 * bound port.
 */
public class SuggestionServerStandIn {

    public static final int ICON_SIZE = 48;

    private final Map<String, String> terms = new LinkedHashMap<String, String>();
    private final List<String> queries = Collections.synchronizedList(new ArrayList<String>());
    private final List<String> iconRequests = Collections.synchronizedList(new ArrayList<String>());
    private String retryAfter;
    private HttpServer server;

    public void start() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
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

    public String getUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/suggest";
    }

    /** A term the server suggests, shown in the given row format (CAROUSEL, MINI_DETAIL, ...). */
    public synchronized void addTerm(String term, String format) {
        terms.put(term, format);
    }

    /** Answers 503 with this Retry-After value from now on; null answers normally again. */
    public synchronized void setUnavailable(String retryAfterValue) {
        retryAfter = retryAfterValue;
    }

    public List<String> getQueries() {
        return queries;
    }

    /** The icon paths fetched so far, in order. */
    public List<String> getIconRequests() {
        return iconRequests;
    }

    private void answer(HttpExchange exchange) throws IOException {
        final String path = exchange.getRequestURI().getPath();
        if (path.startsWith("/icons/")) {
            iconRequests.add(path);
            final BufferedImage icon = new BufferedImage(ICON_SIZE, ICON_SIZE, BufferedImage.TYPE_INT_RGB);
            for (int x = 0; x < ICON_SIZE; x++) {
                for (int y = 0; y < ICON_SIZE; y++) {
                    icon.setRGB(x, y, path.hashCode() & 0xFFFFFF);
                }
            }
            final ByteArrayOutputStream png = new ByteArrayOutputStream();
            ImageIO.write(icon, "png", png);
            exchange.getResponseHeaders().add("Content-Type", "image/png");
            exchange.sendResponseHeaders(200, png.size());
            final OutputStream os = exchange.getResponseBody();
            os.write(png.toByteArray());
            os.close();
            return;
        }
        final InputStream in = exchange.getRequestBody();
        final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        final byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0;) {
            bytes.write(buffer, 0, n);
        }
        final String query = new String(bytes.toByteArray(), "UTF-8");
        queries.add(query);

        int status = 200;
        String body;
        synchronized (this) {
            if (retryAfter != null) {
                status = 503;
                body = "unavailable";
                exchange.getResponseHeaders().add("Retry-After", retryAfter);
            } else {
                body = rows(query).toString();
            }
        }
        final byte[] out = body.getBytes("UTF-8");
        exchange.sendResponseHeaders(status, out.length);
        final OutputStream os = exchange.getResponseBody();
        os.write(out);
        os.close();
    }

    private JSONObject rows(String query) {
        try {
            final JSONArray rows = new JSONArray();
            final String prefix = query.toLowerCase(Locale.US);
            for (Map.Entry<String, String> term : terms.entrySet()) {
                if (term.getKey().toLowerCase(Locale.US).startsWith(prefix)) {
                    final String asin = "A" + Math.abs(term.getKey().hashCode());
                    final JSONObject item = new JSONObject().put("title", term.getKey()).put("asin", asin)
                            .put("rating", 4.5).put("developer", "Developer of " + term.getKey())
                            .put("iconUrl", "http://127.0.0.1:" + server.getAddress().getPort() + "/icons/" + asin + ".png");
                    final JSONObject row = new JSONObject().put("heading", term.getKey())
                            .put("items", new JSONArray().put(item));
                    if (term.getValue() != null) {
                        row.put("format", term.getValue());
                    }
                    rows.put(row);
                }
            }
            return new JSONObject().put("rows", rows);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}
