/*
 * Stand-in for the PISA product-lookup server (outside server). It listens on loopback, port 0,
 * and answers from the catalogue a run or a test gives it:
 *   GET /pisa/search/barcode?barcode=..&catalogs=,amazon,supplementalcatalog,amazonfreshall
 *       -> {"status":"SUCCESS","result":[..],"scSearchResult":[..],"freshSearchResult":[..]}
 *   GET /pisa/product?asins=A,B,   -> {"status":"SUCCESS","product":{..} or [..]}
 * A product looked up by its ASIN carries its full details ("details", "productGroupId") when the
 * catalogue holds them; a barcode search answers basic fields only.
 * Every request must carry application, username and authtoken, where authtoken is the upper-case
 * hex MD5 of secret + username + application + ts and ts is its own parameter; a request that is
 * not signed so gets {"status":"FAILURE","code":"AuthenticationFailure",..}.
 */
package com.a9.pisa.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class ProductLookupServer {
    private static final String CATALOG_AMAZON = "amazon";
    private static final String CATALOG_SC = "supplementalcatalog";
    private static final String CATALOG_FRESH_PREFIX = "amazonfresh";

    private final String mApplication;
    private final String mUsername;
    private final String mSecret;
    private final Map<String, Item> mItems = new LinkedHashMap<String, Item>();
    private final List<String> mRequests = new ArrayList<String>();
    private HttpServer mServer;

    private static class Item {
        final String id;
        final String title;
        final String barcode;
        final String catalog;
        Map<String, String> details;
        String productGroupId;

        Item(String id, String title, String barcode, String catalog) {
            this.id = id;
            this.title = title;
            this.barcode = barcode;
            this.catalog = catalog;
        }
    }

    public ProductLookupServer(String application, String username, String secret) {
        mApplication = application;
        mUsername = username;
        mSecret = secret;
    }

    /** A catalogue product, by ASIN; barcode may be null. */
    public synchronized void addProduct(String asin, String title, String barcode) {
        mItems.put(asin, new Item(asin, title, barcode, CATALOG_AMAZON));
    }

    /** A Fresh product, by ASIN. */
    public synchronized void addFreshProduct(String asin, String title, String barcode) {
        mItems.put(asin, new Item(asin, title, barcode, CATALOG_FRESH_PREFIX));
    }

    /** A supplemental catalogue product, by its UCSKU. */
    public synchronized void addSupplementalProduct(String ucsku, String title, String barcode) {
        mItems.put(ucsku, new Item(ucsku, title, barcode, CATALOG_SC));
    }

    /** Full details of a catalogue product: its detail rows by name and its product group. */
    public synchronized void setDetails(String asin, String productGroupId, Map<String, String> details) {
        Item item = mItems.get(asin);
        item.productGroupId = productGroupId;
        item.details = details;
    }

    public synchronized List<String> getRequests() {
        return new ArrayList<String>(mRequests);
    }

    public String start() throws IOException {
        mServer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        mServer.createContext("/pisa/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                answer(exchange);
            }
        });
        mServer.start();
        return getUrl();
    }

    public String getUrl() {
        return "http://127.0.0.1:" + mServer.getAddress().getPort();
    }

    public void stop() {
        if (mServer != null) {
            mServer.stop(0);
        }
    }

    private void answer(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Map<String, String> query = parseQuery(exchange.getRequestURI().getRawQuery());
        synchronized (this) {
            mRequests.add(path + "?" + exchange.getRequestURI().getRawQuery());
        }
        int code = 200;
        JSONObject body;
        try {
            if (!isSigned(query)) {
                body = failure("AuthenticationFailure", "The request is not signed for this account");
            } else if (path.equals("/pisa/search/barcode")) {
                body = searchBarcode(query.get("barcode"), query.get("catalogs"));
            } else if (path.equals("/pisa/product")) {
                body = lookUp(query.get("asins"));
            } else {
                code = 404;
                body = failure("NotFound", path);
            }
        } catch (Exception e) {
            code = 500;
            body = new JSONObject();
        }
        byte[] bytes = body.toString().getBytes("UTF-8");
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
        exchange.sendResponseHeaders(code, bytes.length);
        OutputStream out = exchange.getResponseBody();
        out.write(bytes);
        out.close();
    }

    private boolean isSigned(Map<String, String> query) throws Exception {
        String ts = query.get("ts");
        String token = query.get("authtoken");
        if (ts == null || token == null || !mApplication.equals(query.get("application"))
                || !mUsername.equals(query.get("username"))) {
            return false;
        }
        MessageDigest md5 = MessageDigest.getInstance("MD5");
        byte[] digest = md5.digest((mSecret + mUsername + mApplication + ts).getBytes("UTF-8"));
        StringBuilder hex = new StringBuilder();
        for (byte b : digest) {
            hex.append(String.format(Locale.US, "%02X", b & 0xff));
        }
        return hex.toString().equals(token);
    }

    private synchronized JSONObject searchBarcode(String barcode, String catalogs) throws Exception {
        if (barcode == null) {
            return failure("InvalidRequest", "No barcode");
        }
        List<String> wanted = new ArrayList<String>();
        for (String catalog : (catalogs == null ? CATALOG_AMAZON : catalogs).split(",")) {
            if (catalog.length() > 0) {
                wanted.add(catalog);
            }
        }
        JSONArray result = new JSONArray();
        JSONArray scResult = new JSONArray();
        JSONArray freshResult = new JSONArray();
        for (Item item : mItems.values()) {
            if (!barcode.equals(item.barcode)) {
                continue;
            }
            if (item.catalog.equals(CATALOG_AMAZON) && wanted.contains(CATALOG_AMAZON)) {
                result.put(toJson(item));
            } else if (item.catalog.equals(CATALOG_SC) && wanted.contains(CATALOG_SC)) {
                scResult.put(toJson(item));
            } else if (item.catalog.equals(CATALOG_FRESH_PREFIX) && hasFresh(wanted)) {
                freshResult.put(toJson(item));
            }
        }
        return success().put("result", result).put("scSearchResult", scResult).put("freshSearchResult", freshResult);
    }

    private static boolean hasFresh(List<String> catalogs) {
        for (String catalog : catalogs) {
            if (catalog.startsWith(CATALOG_FRESH_PREFIX)) {
                return true;
            }
        }
        return false;
    }

    private synchronized JSONObject lookUp(String ids) throws Exception {
        if (ids == null) {
            return failure("InvalidRequest", "No asins");
        }
        JSONArray products = new JSONArray();
        for (String id : ids.split(",")) {
            Item item = mItems.get(id.trim());
            if (item != null) {
                JSONObject product = toJson(item);
                if (item.details != null) {
                    product.put("details", new JSONObject(item.details)).put("productGroupId", item.productGroupId);
                }
                products.put(product);
            }
        }
        JSONObject body = success();
        body.put("product", products.length() == 1 ? products.get(0) : products);
        return body;
    }

    private static JSONObject toJson(Item item) throws Exception {
        JSONObject json = new JSONObject();
        json.put(item.catalog.equals(CATALOG_SC) ? "UCSKU" : "asin", item.id);
        json.put("title", item.title);
        return json;
    }

    private static JSONObject success() throws Exception {
        return new JSONObject().put("status", "SUCCESS");
    }

    private static JSONObject failure(String code, String message) {
        try {
            return new JSONObject().put("status", "FAILURE").put("code", code).put("message", message);
        } catch (Exception e) {
            return new JSONObject();
        }
    }

    private static Map<String, String> parseQuery(String rawQuery) throws IOException {
        Map<String, String> query = new HashMap<String, String>();
        if (rawQuery == null) {
            return query;
        }
        for (String pair : rawQuery.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                query.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return query;
    }
}
