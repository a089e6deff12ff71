/*
 * Stand-in for the cloud drive service (outside server): a small HTTP server on loopback that
 * keeps what it is sent. It answers the photo API (endpoint lookup, terms, account set-up and
 * details, usage and quota computed from what it holds, device registration, media creation,
 * upload locations on itself, form and part uploads with ETags, upload completion) and, through
 * DeviceService, the device client's form-encoded operations with their upload and download
 * URLs. The quota, prime status, terms and the next error are state that a test gives it.
 */
package com.amazon.clouddrive.standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.zip.GZIPInputStream;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CloudDriveServer implements HttpHandler {

    /** One object the service holds. */
    public static class Media {
        public final String id;
        public final String path;
        public final String name;
        public String mediaType;
        public long size;
        public long durationInMs;
        public String storageKey;
        public byte[] content;
        public boolean uploaded;
        public String uploadId;
        public final Map<Integer, byte[]> parts = new TreeMap<Integer, byte[]>();

        Media(String id, String path, String name) {
            this.id = id;
            this.path = path;
            this.name = name;
        }
    }

    private final HttpServer server;
    private final String publicHost;
    private final Map<String, Media> media = new ConcurrentHashMap<String, Media>();
    private final Map<String, Media> byStorageKey = new ConcurrentHashMap<String, Media>();
    private final Map<String, String> devices = new ConcurrentHashMap<String, String>();
    private final List<String> requests = Collections.synchronizedList(new ArrayList<String>());
    private final DeviceService deviceService = new DeviceService(this);

    private volatile long quotaBytes = 5L * 1024 * 1024 * 1024;
    private volatile boolean prime;
    private volatile boolean accountSetUp;
    private volatile String termsVersion = "1.0";
    private volatile String nextErrorType;
    private volatile int nextErrorStatus;
    private volatile long partUrlLifetimeSeconds = 3600;
    private volatile int refusePartNumber;

    /**
     * Starts on 127.0.0.1 on a free port. publicHost is the name the service gives itself in the
     * endpoints it hands out.
     */
    public CloudDriveServer(String publicHost) throws IOException {
        this.publicHost = publicHost;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
        server.createContext("/", this);
        server.start();
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public String getBaseUrl() {
        return "http://127.0.0.1:" + getPort();
    }

    public void stop() {
        server.stop(0);
    }

    public void setQuotaBytes(long quotaBytes) {
        this.quotaBytes = quotaBytes;
    }

    public void setPrime(boolean prime) {
        this.prime = prime;
    }

    public void setTermsVersion(String termsVersion) {
        this.termsVersion = termsVersion;
    }

    public void setPartUrlLifetimeSeconds(long seconds) {
        this.partUrlLifetimeSeconds = seconds;
    }

    /** The next upload of this part number is refused with 500, as a storage hiccup would be. */
    public void refuseNextUploadOfPart(int partNumber) {
        refusePartNumber = partNumber;
    }

    /** The next photo API request fails with this status and error type header. */
    public void failNextRequest(int status, String errorType) {
        nextErrorStatus = status;
        nextErrorType = errorType;
    }

    public boolean isAccountSetUp() {
        return accountSetUp;
    }

    public List<Media> getMedia() {
        return new ArrayList<Media>(media.values());
    }

    public Map<String, String> getDevices() {
        return new LinkedHashMap<String, String>(devices);
    }

    /** "METHOD path" of every request in order. */
    public List<String> getRequests() {
        synchronized (requests) {
            return new ArrayList<String>(requests);
        }
    }

    private long usedBytes() {
        long used = 0;
        for (Media m : media.values()) {
            if (m.uploaded) {
                used += m.size;
            }
        }
        return used;
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        try {
            String method = exchange.getRequestMethod();
            String path = exchange.getRequestURI().getRawPath().replaceAll("/+", "/");
            String query = exchange.getRequestURI().getRawQuery();
            byte[] body = readAll(exchange.getRequestBody(), exchange.getRequestHeaders().getFirst("Content-Encoding"));
            requests.add(method + " " + path);

            if (path.equals("/upload")) {
                handleFormUpload(exchange, body);
            } else if (path.equals("/part")) {
                handlePartUpload(exchange, parseForm(query), body);
            } else if (path.startsWith("/photos/api/")) {
                // Any request that carries the x-amz-access-token header is let through, whatever
                // its value; the real service checks that the token is valid and belongs to the
                // caller.
                if (exchange.getRequestHeaders().getFirst("x-amz-access-token") == null) {
                    sendError(exchange, 401, "InvalidTokenError");
                    return;
                }
                if (nextErrorType != null || nextErrorStatus != 0) {
                    int status = nextErrorStatus;
                    String type = nextErrorType;
                    nextErrorStatus = 0;
                    nextErrorType = null;
                    sendError(exchange, status, type);
                    return;
                }
                handleApi(exchange, method, path.substring("/photos/api/".length()), query, body);
            } else if (path.equals("/clouddrive/upload")) {
                deviceService.upload(exchange, body);
            } else if (path.equals("/clouddrive/download")) {
                deviceService.download(exchange, query);
            } else if (path.startsWith("/clouddrive/device")) {
                deviceService.handle(exchange, new String(body, StandardCharsets.UTF_8));
            } else {
                send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8), null);
            }
        } catch (JSONException e) {
            send(exchange, 400, "application/json", ("{\"message\":\"" + e.getMessage() + "\"}").getBytes(
                    StandardCharsets.UTF_8), null);
        }
    }

    private void handleApi(HttpExchange exchange, String method, String path, String query, byte[] body)
            throws IOException, JSONException {
        // Every caller gets this one fixed customer id, where the real service answers with the id
        // of the account behind the access token. The media/create/ path is cut by this id's
        // length, so parent paths only come out right when the client puts this same id there.
        String customerId = "CUSTOMER_ID";
        JSONObject request = body.length == 0 ? new JSONObject() : new JSONObject(new String(body, StandardCharsets.UTF_8));
        JSONObject reply = new JSONObject();
        if (path.equals("endpoint")) {
            reply.put("endpoint", "https://" + publicHost + "/photos/api/");
            reply.put("userDomain", "www.amazon.com");
            reply.put("customerExists", accountSetUp);
        } else if (path.equals("account/termsOfUse")) {
            JSONObject terms = new JSONObject();
            terms.put("version", termsVersion);
            terms.put("url", "https://" + publicHost + "/terms/" + termsVersion);
            reply.put("termsOfUseList", new JSONArray().put(terms));
        } else if (path.startsWith("account/setup/") || path.startsWith("account/create/")) {
            accountSetUp = true;
            reply.put("status", "ACTIVE");
            reply.put("capacity", quotaBytes);
            reply.put("usage", usedBytes());
            reply.put("freespace", quotaBytes - usedBytes());
        } else if (path.startsWith("account/details/")) {
            reply.put("customerId", customerId);
            reply.put("status", accountSetUp ? "ACTIVE" : "NEW");
            JSONObject primeStatus = new JSONObject();
            primeStatus.put("hasPhotoBenefit", prime);
            primeStatus.put("photoBenefitAvailable", true);
            reply.put("primeStatus", primeStatus);
            JSONArray benefits = new JSONArray();
            if (prime) {
                JSONObject benefit = new JSONObject();
                benefit.put("benefitId", "CDSPB00001");
                benefit.put("active", true);
                benefit.put("available", true);
                benefit.put("expiration", System.currentTimeMillis() + 86400000L);
                benefits.put(benefit);
            }
            reply.put("benefits", benefits);
        } else if (path.startsWith("account/usage/")) {
            reply.put("values", usage());
        } else if (path.startsWith("device/register/")) {
            String id = UUID.randomUUID().toString();
            devices.put(id, request.optString("uniqueIdentifier"));
            reply.put("id", id);
        } else if (path.startsWith("media/create/")) {
            String parent = URLDecoder.decode(path.substring("media/create/".length() + customerId.length()), "UTF-8");
            String name = URLDecoder.decode(parseForm(query).get("name"), "UTF-8");
            Media found = null;
            for (Media m : media.values()) {
                if (m.path.equals(parent) && m.name.equals(name)) {
                    found = m;
                }
            }
            if (found == null) {
                found = new Media(UUID.randomUUID().toString(), parent, name);
                media.put(found.id, found);
            }
            reply.put("id", found.id);
            reply.put("available", found.uploaded);
        } else if (path.startsWith("media/uploadLocation/")) {
            Media m = media.get(lastSegment(path));
            if (m == null) {
                sendError(exchange, 400, "InvalidParameter");
                return;
            }
            long size = request.getLong("size");
            if (usedBytes() + size > quotaBytes) {
                sendError(exchange, 400, "StorageLimitError");
                return;
            }
            m.size = size;
            m.mediaType = request.optString("mediaType");
            m.durationInMs = request.optLong("durationInMs");
            m.storageKey = UUID.randomUUID().toString();
            byStorageKey.put(m.storageKey, m);
            reply.put("storageKey", m.storageKey);
            if (request.has("noOfParts")) {
                m.uploadId = UUID.randomUUID().toString();
                m.parts.clear();
                reply.put("uploadId", m.uploadId);
                JSONArray parts = new JSONArray();
                long expires = System.currentTimeMillis() / 1000 + partUrlLifetimeSeconds;
                for (int i = 1; i <= request.getInt("noOfParts"); i++) {
                    JSONObject part = new JSONObject();
                    part.put("host", getBaseUrl() + "/part");
                    part.put("headers", new JSONObject().put("x-upload-key", m.storageKey));
                    part.put("params", new JSONObject().put("partNumber", String.valueOf(i))
                            .put("uploadId", m.uploadId).put("Expires", String.valueOf(expires)));
                    parts.put(part);
                }
                reply.put("multiUploadInfo", parts);
            } else {
                reply.put("host", getBaseUrl() + "/upload");
                reply.put("params", new JSONObject().put("key", m.storageKey));
            }
        } else if (path.startsWith("media/completeUpload/")) {
            Media m = media.get(lastSegment(path));
            if (m == null || !request.getString("storageKey").equals(m.storageKey)) {
                sendError(exchange, 400, "InvalidParameter");
                return;
            }
            if (request.has("uploadId")) {
                JSONArray eTags = request.getJSONArray("eTags");
                ByteArrayOutputStream whole = new ByteArrayOutputStream();
                for (int i = 0; i < eTags.length(); i++) {
                    JSONObject tag = eTags.getJSONObject(i);
                    byte[] part = m.parts.get(tag.getInt("partNumber"));
                    if (part == null || !md5(part).equals(tag.getString("partETag"))) {
                        sendError(exchange, 400, "InvalidPart");
                        return;
                    }
                }
                for (byte[] part : m.parts.values()) {
                    whole.write(part);
                }
                m.content = whole.toByteArray();
            }
            if (m.content == null || m.content.length != m.size) {
                sendError(exchange, 400, "IncompleteUpload");
                return;
            }
            m.uploaded = true;
            reply.put("id", m.id);
        } else {
            send(exchange, 404, "application/json", "{}".getBytes(StandardCharsets.UTF_8), null);
            return;
        }
        send(exchange, 200, "application/json", reply.toString().getBytes(StandardCharsets.UTF_8), null);
    }

    JSONObject usage() throws JSONException {
        long photosBytes = 0, videosBytes = 0, photosCount = 0, videosCount = 0;
        for (Media m : media.values()) {
            if (!m.uploaded) {
                continue;
            }
            if ("VIDEO".equals(m.mediaType)) {
                videosBytes += m.size;
                videosCount++;
            } else {
                photosBytes += m.size;
                photosCount++;
            }
        }
        JSONObject values = new JSONObject();
        values.put("photos.bytes.billable", prime ? 0 : photosBytes);
        values.put("photos.bytes.total", photosBytes);
        values.put("photos.count.billable", prime ? 0 : photosCount);
        values.put("photos.count.total", photosCount);
        values.put("videos.bytes.billable", videosBytes);
        values.put("videos.bytes.total", videosBytes);
        values.put("videos.count.billable", videosCount);
        values.put("videos.count.total", videosCount);
        values.put("files.bytes.billable", 0);
        values.put("quota.bytes", quotaBytes);
        return values;
    }

    String getTermsVersion() {
        return termsVersion;
    }

    long getQuotaBytes() {
        return quotaBytes;
    }

    private void handleFormUpload(HttpExchange exchange, byte[] body) throws IOException {
        String contentType = exchange.getRequestHeaders().getFirst("Content-Type");
        Map<String, byte[]> fields = parseMultipart(contentType, body);
        String key = fields.containsKey("key") ? new String(fields.get("key"), StandardCharsets.UTF_8) : null;
        Media m = key == null ? null : byStorageKey.get(key);
        if (m == null || !fields.containsKey("file")) {
            send(exchange, 400, "text/plain", "missing key or file".getBytes(StandardCharsets.UTF_8), null);
            return;
        }
        m.content = fields.get("file");
        String status = fields.containsKey("success_action_status")
                ? new String(fields.get("success_action_status"), StandardCharsets.UTF_8) : "204";
        send(exchange, Integer.parseInt(status), "text/plain", new byte[0], null);
    }

    private void handlePartUpload(HttpExchange exchange, Map<String, String> params, byte[] body) throws IOException {
        Media m = byStorageKey.get(String.valueOf(exchange.getRequestHeaders().getFirst("x-upload-key")));
        long expires = Long.parseLong(params.get("Expires"));
        if (m == null || !params.get("uploadId").equals(m.uploadId) || System.currentTimeMillis() / 1000 > expires) {
            send(exchange, 403, "text/plain", new byte[0], null);
            return;
        }
        int partNumber = Integer.parseInt(params.get("partNumber"));
        if (partNumber == refusePartNumber) {
            refusePartNumber = 0;
            send(exchange, 500, "text/plain", new byte[0], null);
            return;
        }
        m.parts.put(partNumber, body);
        send(exchange, 200, "text/plain", new byte[0], "\"" + md5(body) + "\"");
    }

    private static String lastSegment(String path) {
        return path.substring(path.lastIndexOf('/') + 1);
    }

    static Map<String, String> parseForm(String query) throws IOException {
        Map<String, String> form = new LinkedHashMap<String, String>();
        if (query == null) {
            return form;
        }
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), eq + 1 < pair.length()
                        ? URLDecoder.decode(pair.substring(eq + 1), "UTF-8") : "");
            }
        }
        return form;
    }

    static Map<String, byte[]> parseMultipart(String contentType, byte[] body) {
        Map<String, byte[]> fields = new LinkedHashMap<String, byte[]>();
        if (contentType == null || !contentType.contains("boundary=")) {
            return fields;
        }
        String boundary = contentType.substring(contentType.indexOf("boundary=") + 9).replace("\"", "").split(";")[0];
        byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delimiter, 0);
        while (pos >= 0) {
            int start = pos + delimiter.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') {
                break;
            }
            int headersEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            int next = indexOf(body, delimiter, headersEnd);
            if (headersEnd < 0 || next < 0) {
                break;
            }
            String headers = new String(body, start, headersEnd - start, StandardCharsets.ISO_8859_1);
            int nameAt = headers.indexOf("name=\"");
            if (nameAt >= 0) {
                String name = headers.substring(nameAt + 6, headers.indexOf('"', nameAt + 6));
                int contentStart = headersEnd + 4;
                int contentEnd = next - 2;
                byte[] content = new byte[Math.max(0, contentEnd - contentStart)];
                System.arraycopy(body, contentStart, content, 0, content.length);
                fields.put(name, content);
            }
            pos = next;
        }
        return fields;
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = Math.max(0, from); i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    static String md5(byte[] data) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(data);
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static byte[] readAll(InputStream in, String encoding) throws IOException {
        if ("gzip".equalsIgnoreCase(encoding)) {
            in = new GZIPInputStream(in);
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    private static void sendError(HttpExchange exchange, int status, String errorType) throws IOException {
        exchange.getResponseHeaders().add("x-amzn-ErrorType", errorType);
        send(exchange, status, "application/json", ("{\"message\":\"" + errorType + "\"}").getBytes(
                StandardCharsets.UTF_8), null);
    }

    static void send(HttpExchange exchange, int status, String contentType, byte[] body, String eTag)
            throws IOException {
        exchange.getResponseHeaders().add("Content-Type", contentType);
        if (eTag != null) {
            exchange.getResponseHeaders().add("ETag", eTag);
        }
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }
}
