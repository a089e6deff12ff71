// Stand-in for the app-store device service (the server that MasDsClient.invoke(operation, json) calls):
// an HTTP server on loopback that answers each operation from the state it holds and the requests it
// gets. The part reaches it through the mas.ds.bootstrap.url system property on a non-release build.
// Purchases answer unpaid unless a test's own call marks an item paid; licence requests are always
// refused.
package standin.deviceservice;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.Charset;
import java.security.KeyFactory;
import java.security.MessageDigest;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import org.json.JSONException;
import org.json.JSONObject;

public class DeviceServiceStandIn {
    private static final Charset UTF8 = Charset.forName("UTF-8");

    /** The operations that ask for a licence: always refused. */
    private static final Set<String> LICENCE_OPERATIONS = new HashSet<String>(
            java.util.Arrays.asList("createAuthTokens", "createContentLicenses"));

    /** One request the server got. */
    public static final class Request {
        public final String operation;
        public final Map<String, String> headers;
        public final JSONObject body;
        /** The method, raw path and body text as sent (what a request signature covers). */
        public final String method;
        public final String path;
        public final String bodyText;

        Request(String operation, Map<String, String> headers, JSONObject body, String method, String path,
                String bodyText) {
            this.operation = operation;
            this.headers = headers;
            this.body = body;
            this.method = method;
            this.path = path;
            this.bodyText = bodyText;
        }
    }

    /** Computes the answer of one operation; returns the response body. */
    public interface Operation {
        JSONObject answer(Request request) throws JSONException;
    }

    private final Map<String, Operation> operations = new HashMap<String, Operation>();
    private final List<Request> requests = Collections.synchronizedList(new ArrayList<Request>());
    private final Map<String, Integer> failuresToServe = new HashMap<String, Integer>();
    private final Map<String, String> failureTypes = new HashMap<String, String>();
    private final Map<String, PublicKey> deviceKeys = new HashMap<String, PublicKey>();
    private final Set<String> paidItems = new HashSet<String>();
    private final AtomicInteger requestIds = new AtomicInteger();
    private JSONObject services;
    private JSONObject featureConfigs = new JSONObject();
    private HttpServer server;
    public final CoinsOperations coins = new CoinsOperations(this);
    public final IapOperations iap = new IapOperations(this);
    /** Locker, metadata, purchase and order-status operations. */
    public final LockerOperations locker = new LockerOperations(this);
    /** Device registration. */
    public final RegistrationOperations registration = new RegistrationOperations(this);

    public DeviceServiceStandIn() {
        operations.put("getServiceConfig", new Operation() {
            @Override
            public JSONObject answer(Request request) throws JSONException {
                final JSONObject config = new JSONObject().put("services", currentServices());
                return config.put("responseHash", sha256(config.getJSONObject("services").toString()));
            }
        });
        operations.put("getFeatureConfig", new Operation() {
            @Override
            public JSONObject answer(Request request) throws JSONException {
                synchronized (DeviceServiceStandIn.this) {
                    return new JSONObject().put("featureConfigs", new JSONObject(featureConfigs.toString()));
                }
            }
        });
        operations.put("submitClientMetrics", new Operation() {
            @Override
            public JSONObject answer(Request request) {
                return new JSONObject();
            }
        });
        operations.put("appstoreOnlyAuthenticate", new Operation() {
            @Override
            public JSONObject answer(Request request) throws JSONException {
                final String token = request.headers.get("x-adp-authentication-token");
                return new JSONObject().put("deviceDescriptorId", "ddi-" + sha256(token).substring(0, 16))
                        .put("deviceAuthExpiration", 691200000L);
            }
        });
        operations.put("deregisterDevice", new Operation() {
            @Override
            public JSONObject answer(Request request) {
                synchronized (DeviceServiceStandIn.this) {
                    deviceKeys.remove(request.headers.get("x-adp-authentication-token"));
                }
                return new JSONObject();
            }
        });
    }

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

    /** The URL that mas.ds.bootstrap.url is set to. */
    public String getBaseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /** Adds or replaces the answer of an operation. */
    public synchronized void setOperation(String name, Operation operation) {
        operations.put(name, operation);
    }

    /** The services part of the service config; by default the device service at this server. */
    public synchronized void setServices(JSONObject services) {
        this.services = services;
    }

    public synchronized void setFeatureConfigs(JSONObject featureConfigs) {
        this.featureConfigs = featureConfigs;
    }

    /** Answers the next count calls of the operation as unavailable, with no error type. */
    public synchronized void failNext(String operation, int count) {
        failNext(operation, count, null);
    }

    /** Answers the next count calls of the operation with a server error of the given type. */
    public synchronized void failNext(String operation, int count, String errorType) {
        failuresToServe.put(operation, count);
        failureTypes.put(operation, errorType);
    }

    /**
     * Registers a device: its authenticated requests must carry its token and a request digest
     * that its key (X.509, Base64) verifies.
     */
    public synchronized void registerDevice(String deviceToken, String publicKeyBase64) throws Exception {
        deviceKeys.put(deviceToken, KeyFactory.getInstance("RSA")
                .generatePublic(new X509EncodedKeySpec(Base64.getDecoder().decode(publicKeyBase64))));
    }

    /** Marks an item paid; every other purchase answers unpaid. */
    public synchronized void markPaid(String itemId) {
        paidItems.add(itemId);
    }

    public synchronized boolean isPaid(String itemId) {
        return paidItems.contains(itemId);
    }


    /** The requests the server got for the operation, in order. */
    public List<Request> getRequests(String operation) {
        final List<Request> result = new ArrayList<Request>();
        synchronized (requests) {
            for (Request request : requests) {
                if (request.operation.equals(operation)) {
                    result.add(request);
                }
            }
        }
        return result;
    }

    private synchronized JSONObject currentServices() throws JSONException {
        if (services != null) {
            return new JSONObject(services.toString());
        }
        return new JSONObject().put("mas-device-service", new JSONObject().put("defaultUrl", getBaseUrl()));
    }

    private void serve(HttpExchange exchange) throws IOException {
        final String path = exchange.getRequestURI().getPath();
        final String operation = path.substring(path.lastIndexOf('/') + 1);
        final Map<String, String> headers = new HashMap<String, String>();
        for (Map.Entry<String, List<String>> header : exchange.getRequestHeaders().entrySet()) {
            headers.put(header.getKey().toLowerCase(java.util.Locale.US), header.getValue().get(0));
        }
        final String bodyText = new String(read(exchange.getRequestBody(),
                "gzip".equalsIgnoreCase(headers.get("content-encoding"))), UTF8);
        final String requestId = "standin-" + requestIds.incrementAndGet();
        exchange.getResponseHeaders().add("x-amzn-RequestId", requestId);
        try {
            final JSONObject body = bodyText.length() == 0 ? new JSONObject() : new JSONObject(bodyText);
            final Request request = new Request(operation, headers, body, exchange.getRequestMethod(),
                    exchange.getRequestURI().getRawPath(), bodyText);
            requests.add(request);

            final Operation answer;
            synchronized (this) {
                final Integer failures = failuresToServe.get(operation);
                if (failures != null && failures > 0) {
                    failuresToServe.put(operation, failures - 1);
                    final String errorType = failureTypes.get(operation);
                    respond(exchange, headers, errorType == null ? 503 : 500, errorType,
                            new JSONObject().put("message", "Service unavailable"));
                    return;
                }
                answer = operations.get(operation);
            }
            if (LICENCE_OPERATIONS.contains(operation)) {
                respond(exchange, headers, 403, "LicenseDeniedException",
                        new JSONObject().put("message", "Licence refused"));
            } else if (answer == null) {
                respond(exchange, headers, 400, "UnknownOperationException",
                        new JSONObject().put("message", "Unknown operation " + operation));
            } else if (headers.containsKey("x-adp-authentication-token")
                    && !verifies(exchange.getRequestMethod(), exchange.getRequestURI().getRawPath(), bodyText, headers)) {
                respond(exchange, headers, 401, "InvalidSignatureException",
                        new JSONObject().put("message", "Request digest does not verify"));
            } else {
                respond(exchange, headers, 200, null, answer.answer(request));
            }
        } catch (JSONException e) {
            respond(exchange, headers, 400, "MalformedRequestException", null);
        }
    }

    private boolean verifies(String method, String path, String body, Map<String, String> headers) {
        final String token = headers.get("x-adp-authentication-token");
        final String digest = headers.get("x-adp-request-digest");
        final PublicKey key;
        synchronized (this) {
            key = deviceKeys.get(token);
        }
        if (key == null || digest == null || digest.indexOf(':') < 0) {
            return false;
        }
        final int colon = digest.indexOf(':');
        final String time = digest.substring(colon + 1);
        try {
            final Signature signature = Signature.getInstance("SHA256withRSA");
            signature.initVerify(key);
            signature.update((method + "\n" + path + "\n" + time + "\n" + body + "\n" + token).getBytes(UTF8));
            return signature.verify(Base64.getDecoder().decode(digest.substring(0, colon)));
        } catch (Exception e) {
            return false;
        }
    }

    /** Sends the body gzipped when the request accepts gzip. */
    private static void respond(HttpExchange exchange, Map<String, String> requestHeaders, int status,
            String errorType, JSONObject body) throws IOException {
        byte[] bytes = body == null ? new byte[0] : body.toString().getBytes(UTF8);
        final String accepted = requestHeaders.get("accept-encoding");
        if (bytes.length > 0 && accepted != null && accepted.contains("gzip")) {
            final ByteArrayOutputStream zipped = new ByteArrayOutputStream();
            final GZIPOutputStream out = new GZIPOutputStream(zipped);
            out.write(bytes);
            out.close();
            bytes = zipped.toByteArray();
            exchange.getResponseHeaders().add("Content-Encoding", "gzip");
        }
        exchange.getResponseHeaders().add("Content-Type", "application/json");
        if (errorType != null) {
            exchange.getResponseHeaders().add("x-amzn-ErrorType", errorType);
        }
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        final OutputStream out = exchange.getResponseBody();
        out.write(bytes);
        out.close();
    }

    private static byte[] read(InputStream in, boolean gzip) throws IOException {
        final InputStream source = gzip ? new GZIPInputStream(in) : in;
        final ByteArrayOutputStream out = new ByteArrayOutputStream();
        final byte[] buffer = new byte[8192];
        int n;
        while ((n = source.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    private static String sha256(String text) {
        try {
            final byte[] digest = MessageDigest.getInstance("SHA-256").digest(text.getBytes(UTF8));
            final StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * The registered device token whose key made the signature (Base64) over the signed data
     * followed by that token, or null (the IAP service's x-amz-mas-signature).
     */
    synchronized String signerOf(String signedData, String signatureBase64) {
        for (Map.Entry<String, PublicKey> device : deviceKeys.entrySet()) {
            try {
                final Signature signature = Signature.getInstance("SHA256withRSA");
                signature.initVerify(device.getValue());
                signature.update((signedData + device.getKey()).getBytes(UTF8));
                if (signature.verify(Base64.getDecoder().decode(signatureBase64))) {
                    return device.getKey();
                }
            } catch (Exception e) {
                return null;
            }
        }
        return null;
    }
}
