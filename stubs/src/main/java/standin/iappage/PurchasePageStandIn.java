// Stand-in for the app store's server-side in-app purchase pages (the origin the purchase screen's
// web view loads /gp/masclient/iap/dp?asin=&version=&sku= from): an HTTP server on loopback. It
// answers the detail page of an item a test gave it, for the app and SKU in the query, only to a
// request that carries the customer's sign-in cookie (x-main); the page's buy button calls the
// purchase screen's "IAP" bridge with the item's data. Unknown items answer 404, requests without
// the cookie 403.
package standin.iappage;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Items are kept as finished HTML pages in a map keyed by app asin and SKU joined with a slash,
 * and the instance lock guards that map because a test adds items on its own thread while the
 * server's handler thread reads them. start must run before getOrigin. A wrong path or an unknown
 * item answers 404 before the cookie is checked, so an unknown item gives 404 even without x-main.
 */
public class PurchasePageStandIn {
    private static final Charset UTF8 = Charset.forName("UTF-8");

    private final Map<String, String> pages = new HashMap<String, String>();
    private HttpServer server;

    /** Starts listening on 127.0.0.1 on a free port. */
    public void start() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                serve(exchange);
            }
        });
        server.start();
    }

    public void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    /** The origin that the url.origin developer preference is set to. */
    public String getOrigin() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /**
     * Adds an item of an app: the bridge method its buy button calls (purchaseConsumable,
     * purchaseEntitlement) and the item's asin, version, title and price.
     */
    public synchronized void addItem(String appAsin, String sku, String method, String itemAsin,
            String itemVersion, String title, String priceValue, String priceCurrency) throws JSONException {
        final JSONObject item = new JSONObject().put("itemAsin", itemAsin).put("itemVersion", itemVersion)
                .put("itemTitle", title).put("priceValue", priceValue).put("priceCurrency", priceCurrency)
                .put("formatPrice", priceValue + " " + priceCurrency).put("zeroesPaymentActive", false);
        pages.put(appAsin + "/" + sku, "<html><body><h1>" + title + "</h1><p>" + item.getString("formatPrice")
                + "</p><button onclick=\"IAP." + method + "('" + item + "')\">Buy</button></body></html>");
    }

    private void serve(HttpExchange exchange) throws IOException {
        final String cookies = exchange.getRequestHeaders().getFirst("Cookie");
        final Map<String, String> query = parse(exchange.getRequestURI().getRawQuery());
        final String page;
        synchronized (this) {
            page = pages.get(query.get("asin") + "/" + query.get("sku"));
        }
        if (!"/gp/masclient/iap/dp".equals(exchange.getRequestURI().getPath()) || page == null) {
            respond(exchange, 404, "<html><body>Not found</body></html>");
        } else if (cookies == null || !cookies.matches("(?s)(.*;\\s*)?x-main=[^;]+.*")) {
            respond(exchange, 403, "<html><body>Sign in to continue</body></html>");
        } else {
            respond(exchange, 200, page);
        }
    }

    private static Map<String, String> parse(String rawQuery) throws IOException {
        final Map<String, String> result = new HashMap<String, String>();
        if (rawQuery != null) {
            for (String pair : rawQuery.split("&")) {
                final int eq = pair.indexOf('=');
                if (eq > 0) {
                    result.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"),
                            URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                }
            }
        }
        return result;
    }

    private static void respond(HttpExchange exchange, int status, String body) throws IOException {
        final byte[] bytes = body.getBytes(UTF8);
        exchange.getResponseHeaders().add("Content-Type", "text/html; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        final OutputStream out = exchange.getResponseBody();
        out.write(bytes);
        out.close();
    }
}
