/*
 * Stand-in for the button device's set-up server (an outside device): a small HTTP server on
 * loopback. "GET /" answers with the device id and the Wi-Fi networks a test gives it;
 * "GET /token?value=T" and "GET /?amzn_ssid=S&amzn_pw=P" hand it the registration token and the
 * home network's credentials, which it keeps.
 */
package standin.dash;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class SetupDeviceServer implements HttpHandler {
    private final String mDeviceId;
    private final List<JSONObject> mNetworks = new ArrayList<JSONObject>();
    private HttpServer mServer;
    private ExecutorService mExecutor;
    private String mToken;
    private String mSsid;
    private String mPassword;

    public SetupDeviceServer(String deviceId) {
        mDeviceId = deviceId;
    }

    /** A network the device sees; security null means an open network. */
    public synchronized void addNetwork(String ssid, String security, int rssi) throws Exception {
        JSONObject network = new JSONObject();
        network.put("ssid", URLEncoder.encode(ssid, "UTF-8"));
        network.put("security", security == null ? "OPEN" : security);
        network.put("rssi", rssi);
        mNetworks.add(network);
    }

    public void start(int port) throws IOException {
        mServer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        mExecutor = Executors.newCachedThreadPool();
        mServer.setExecutor(mExecutor);
        mServer.createContext("/", this);
        mServer.start();
    }

    public int getPort() {
        return mServer.getAddress().getPort();
    }

    public void stop() {
        mServer.stop(0);
        mExecutor.shutdownNow();
    }

    public String getDeviceId() {
        return mDeviceId;
    }

    public synchronized String getToken() {
        return mToken;
    }

    public synchronized String getSsid() {
        return mSsid;
    }

    public synchronized String getPassword() {
        return mPassword;
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        Map<String, String> query = parseQuery(exchange.getRequestURI().getRawQuery());
        String path = exchange.getRequestURI().getPath();
        int status = 200;
        String body = "";
        synchronized (this) {
            if ("/token".equals(path)) {
                if (query.get("value") == null) {
                    status = 400;
                } else {
                    mToken = query.get("value");
                }
            } else if (!"/".equals(path) && !"".equals(path)) {
                status = 404;
            } else if (query.containsKey("amzn_ssid")) {
                mSsid = query.get("amzn_ssid");
                mPassword = query.get("amzn_pw");
            } else {
                try {
                    JSONObject root = new JSONObject();
                    root.put("amzn_devid", mDeviceId);
                    root.put("amzn_networks", new JSONArray(mNetworks));
                    body = root.toString();
                } catch (Exception e) {
                    status = 500;
                }
            }
        }
        byte[] bytes = body.getBytes("UTF-8");
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        OutputStream out = exchange.getResponseBody();
        out.write(bytes);
        out.close();
    }

    static Map<String, String> parseQuery(String rawQuery) throws UnsupportedEncodingException {
        Map<String, String> query = new HashMap<String, String>();
        if (rawQuery != null) {
            for (String pair : rawQuery.split("&")) {
                int eq = pair.indexOf('=');
                String name = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
                query.put(name, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return query;
    }
}
