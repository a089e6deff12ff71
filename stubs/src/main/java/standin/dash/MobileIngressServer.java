/*
 * Stand-in for the device registration service ("mobile ingress", an outside server): a small HTTP
 * server on loopback. POST /tokens makes a registration token (prefix + secret); GET /tokens with
 * a tokenPrefix says whether the token is claimed, which it is once the set-up device stand-in
 * holds that token and a network's credentials; POST /log keeps a set-up log. A request without an
 * access token, or for an unknown token, is answered with the x-Amzn-ErrorType header.
 */
package standin.dash;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class MobileIngressServer implements HttpHandler {
    private final SetupDeviceServer mDevice;
    private final String mHelpLinkBase;
    /** token prefix to full token */
    private final Map<String, String> mTokens = new HashMap<String, String>();
    private final List<JSONObject> mLogs = new ArrayList<JSONObject>();
    private HttpServer mServer;
    private ExecutorService mExecutor;

    public MobileIngressServer(SetupDeviceServer device, String helpLinkBase) {
        mDevice = device;
        mHelpLinkBase = helpLinkBase;
    }

    public void start(int port) throws IOException {
        mServer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        mExecutor = Executors.newCachedThreadPool();
        mServer.setExecutor(mExecutor);
        mServer.createContext("/", this);
        mServer.start();
    }

    public void stop() {
        mServer.stop(0);
        mExecutor.shutdownNow();
    }

    /** The logs posted so far: registrationStatus, logVersion and logContents of each. */
    public synchronized List<JSONObject> getLogs() {
        return new ArrayList<JSONObject>(mLogs);
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String method = exchange.getRequestMethod();
        String path = exchange.getRequestURI().getPath();
        String accessToken = exchange.getRequestHeaders().getFirst("X-Amzn-Access-Token");
        JSONObject answer;
        String error = null;
        try {
            if (accessToken == null || accessToken.isEmpty()) {
                error = "UnauthorizedException";
                answer = new JSONObject().put("message", "No access token");
            } else if ("POST".equals(method) && path.endsWith("/tokens")) {
                JSONObject request = new JSONObject(read(exchange.getRequestBody()));
                if (!request.has("marketplaceId") || request.getLong("expiresAt") * 1000 < System.currentTimeMillis()) {
                    error = "ValidationException";
                    answer = new JSONObject().put("message", "Bad token request");
                } else {
                    answer = createToken();
                }
            } else if ("GET".equals(method) && path.endsWith("/tokens")) {
                String prefix = SetupDeviceServer.parseQuery(exchange.getRequestURI().getRawQuery()).get("tokenPrefix");
                answer = tokenStatus(prefix);
                if (answer == null) {
                    error = "ResourceNotFoundException";
                    answer = new JSONObject().put("__type", "ResourceNotFoundException")
                            .put("message", "Unknown token " + prefix);
                }
            } else if ("POST".equals(method) && path.endsWith("/log")) {
                JSONObject log = new JSONObject(read(exchange.getRequestBody()));
                synchronized (this) {
                    mLogs.add(log);
                }
                answer = new JSONObject();
            } else {
                error = "UnknownOperationException";
                answer = new JSONObject().put("message", method + " " + path);
            }
        } catch (Exception e) {
            error = "SerializationException";
            answer = new JSONObject();
        }
        byte[] bytes = answer.toString().getBytes("UTF-8");
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        if (error != null) {
            exchange.getResponseHeaders().set("x-Amzn-ErrorType", error);
        }
        exchange.sendResponseHeaders(error == null ? 200 : 400, bytes.length);
        OutputStream out = exchange.getResponseBody();
        out.write(bytes);
        out.close();
    }

    private synchronized JSONObject createToken() throws Exception {
        String prefix = UUID.randomUUID().toString().substring(0, 8);
        String secret = UUID.randomUUID().toString().replace("-", "").substring(0, 16);
        mTokens.put(prefix, prefix + secret);
        return new JSONObject().put("tokenPrefix", prefix).put("tokenSecret", secret);
    }

    private synchronized JSONObject tokenStatus(String prefix) throws Exception {
        String token = mTokens.get(prefix);
        if (token == null) {
            return null;
        }
        boolean registered = token.equals(mDevice.getToken()) && mDevice.getSsid() != null;
        return new JSONObject().put("registered", registered)
                .put("helpLink", mHelpLinkBase + "?deviceid=" + URLEncoder.encode(mDevice.getDeviceId(), "UTF-8"));
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        byte[] chunk = new byte[4096];
        for (int n; (n = in.read(chunk)) > 0; ) {
            buffer.write(chunk, 0, n);
        }
        return buffer.toString("UTF-8");
    }
}
