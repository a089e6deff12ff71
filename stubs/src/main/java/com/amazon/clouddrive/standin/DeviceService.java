/*
 * Stand-in for the cloud drive device service (outside server), served by CloudDriveServer: it
 * links devices (handing each a token and an RSA private key, keeping the public key and the
 * customer), checks the signature of each form-encoded operation against the linked device's key,
 * and runs the operation on the drive of the customer whose device signed it: an in-memory tree
 * of folders and files under a root, with a recycle bin, terms of use, storage computed from the
 * files held, and uploads and downloads through one-time URLs on CloudDriveServer. Errors come
 * back as {"Error": {"Code", "Message"}}.
 */
package com.amazon.clouddrive.standin;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.PublicKey;
import java.security.Signature;
import java.time.Instant;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Answers each signed request under one lock: signer checks a SHA256withRSA signature over the
 * method, raw path, the time after the signature's last colon, and the body, then operation
 * dispatches account-level calls or hands drive calls to driveOperation on that customer's Drive.
 * Device keys are static and shared by all instances, while drives, uploads and downloads belong
 * to one instance. A drive keeps every node in one map by id, linked through parentId, and
 * recycling only changes a node's status. The upload method fills an Upload under its key, and
 * completeFileUpload copies the content onto the node once it has the declared size.
 */
public class DeviceService {

    /** The oldest client version the service still serves. */
    public static final long MINIMUM_SUPPORTED_VERSION = 1;
    private static final String MARKETPLACE = "ATVPDKIKX0DER";
    private static final Map<String, PublicKey> DEVICE_KEYS = new ConcurrentHashMap<String, PublicKey>();
    private static final Map<String, String> DEVICE_CUSTOMERS = new ConcurrentHashMap<String, String>();

    /** A failed operation: the error code and message the service answers. */
    private static class Failure extends Exception {
        final String code;

        Failure(String code, String message) {
            super(message);
            this.code = code;
        }
    }

    private static class Node {
        final String id = UUID.randomUUID().toString();
        String name, type, status = "AVAILABLE", statusBeforeRecycle, parentId, parentPathBeforeRecycle;
        byte[] content;
        long created = System.currentTimeMillis(), updated = created, version = 1;
    }

    private static class Drive {
        final String customerId;
        String acceptedTerms = "";
        final Map<String, Node> nodes = new LinkedHashMap<String, Node>();
        final Node root = new Node();

        Drive(String customerId) {
            this.customerId = customerId;
            root.name = "";
            root.type = "ROOT";
            nodes.put(root.id, root);
        }
    }

    private static class Upload {
        final Node node;
        final long size;
        byte[] content;

        Upload(Node node, long size) {
            this.node = node;
            this.size = size;
        }
    }

    private final CloudDriveServer server;
    private final Map<String, Drive> drives = new LinkedHashMap<String, Drive>();
    private final Map<String, Upload> uploads = new LinkedHashMap<String, Upload>();
    private final Map<String, Node> downloads = new LinkedHashMap<String, Node>();

    DeviceService(CloudDriveServer server) {
        this.server = server;
    }

    /** Links a device: returns {token, base64 PKCS8 private key}, or null for a wrong password. */
    public static String[] linkDevice(String email, String password, String expectedPassword) {
        if (!expectedPassword.equals(password)) {
            return null;
        }
        try {
            KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
            generator.initialize(1024);
            KeyPair pair = generator.generateKeyPair();
            String token = "device-" + UUID.randomUUID();
            DEVICE_KEYS.put(token, pair.getPublic());
            DEVICE_CUSTOMERS.put(token, email);
            return new String[] { token, Base64.getEncoder().encodeToString(pair.getPrivate().getEncoded()) };
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    synchronized void handle(HttpExchange exchange, String body) throws IOException {
        try {
            JSONObject reply;
            String customer = signer(exchange, body);
            try {
                if (customer == null) {
                    throw new Failure("InvalidTokenException", "Request signature does not match a linked device");
                }
                reply = operation(customer, CloudDriveServer.parseForm(body));
            } catch (Failure f) {
                reply = new JSONObject().put("Error", new JSONObject().put("Code", f.code).put("Message", f.getMessage()));
            }
            CloudDriveServer.send(exchange, 200, "application/json", reply.toString().getBytes(StandardCharsets.UTF_8), null);
        } catch (JSONException e) {
            throw new IOException(e);
        }
    }

    /** Takes the content of an upload URL's form post (its "key" and "file" fields). */
    synchronized void upload(HttpExchange exchange, byte[] body) throws IOException {
        Map<String, byte[]> fields = CloudDriveServer.parseMultipart(exchange.getRequestHeaders().getFirst("Content-Type"), body);
        Upload upload = fields.containsKey("key") ? uploads.get(new String(fields.get("key"), StandardCharsets.UTF_8)) : null;
        if (upload == null || !fields.containsKey("file")) {
            CloudDriveServer.send(exchange, 400, "text/plain", "missing key or file".getBytes(StandardCharsets.UTF_8), null);
            return;
        }
        upload.content = fields.get("file");
        CloudDriveServer.send(exchange, 201, "text/plain", new byte[0], null);
    }

    /** Answers a download URL with the file's content. */
    synchronized void download(HttpExchange exchange, String query) throws IOException {
        Node node = downloads.get(String.valueOf(CloudDriveServer.parseForm(query).get("key")));
        if (node == null || node.content == null) {
            CloudDriveServer.send(exchange, 404, "text/plain", new byte[0], null);
        } else {
            CloudDriveServer.send(exchange, 200, "application/octet-stream", node.content, null);
        }
    }

    /** The customer whose linked device signed the request, or null. */
    private static String signer(HttpExchange exchange, String body) {
        String token = exchange.getRequestHeaders().getFirst("x-adp-token");
        String signature = exchange.getRequestHeaders().getFirst("x-adp-signature");
        PublicKey key = token == null ? null : DEVICE_KEYS.get(token);
        if (key == null || signature == null || signature.indexOf(':') < 0) {
            return null;
        }
        String time = signature.substring(signature.lastIndexOf(':') + 1);
        String data = "POST\n" + exchange.getRequestURI().getRawPath() + "\n" + time + "\n" + body;
        try {
            Signature verifier = Signature.getInstance("SHA256withRSA");
            verifier.initVerify(key);
            verifier.update(data.getBytes(StandardCharsets.UTF_8));
            boolean valid = verifier.verify(Base64.getDecoder().decode(signature.substring(0, signature.lastIndexOf(':'))));
            return valid ? DEVICE_CUSTOMERS.get(token) : null;
        } catch (GeneralSecurityException | IllegalArgumentException e) {
            return null;
        }
    }

    private JSONObject operation(String customer, Map<String, String> a) throws JSONException, Failure {
        String op = a.get("Operation");
        Drive d = drives.get(customer);
        JSONObject r = new JSONObject();
        if ("getEndpointsExternal".equals(op)) {
            String endpoint = server.getBaseUrl() + "/clouddrive/device";
            r.put("adriveServiceDevice", endpoint).put("adriveServiceDevice2", endpoint);
            r.put("marketplaceAtSignup", MARKETPLACE).put("marketplaceAsUrl", "www.amazon.com");
            r.put("customerExists", d != null ? "YES" : "NO");
        } else if ("createAccount".equals(op)) {
            if (d != null) {
                throw new Failure("AccountAlreadyExistsException", "Account exists for " + d.customerId);
            }
            d = new Drive(a.get("customerId"));
            d.acceptedTerms = a.containsKey("termsOfUse") ? a.get("termsOfUse") : "";
            drives.put(customer, d);
        } else if ("getMinimumSupportedVersion".equals(op)) {
            r.put("minimumSupportedVersion", MINIMUM_SUPPORTED_VERSION);
        } else if ("isVersionSupported".equals(op)) {
            r.put("versionSupported", Long.parseLong(a.get("versionCode")) >= MINIMUM_SUPPORTED_VERSION);
        } else if ("getTermsOfUse".equals(op)) {
            r.put("termsOfUseList", new JSONArray().put(new JSONObject().put("version", server.getTermsVersion())
                    .put("url", server.getBaseUrl() + "/terms/" + server.getTermsVersion()).put("marketplaceId", MARKETPLACE)));
        } else if (d == null) {
            throw new Failure("AccountNotFoundException", "No account for " + a.get("customerId"));
        } else {
            driveOperation(d, op, a, r);
        }
        return new JSONObject().put(op + "Response", new JSONObject().put(op + "Result", r));
    }

    private void driveOperation(Drive d, String op, Map<String, String> a, JSONObject r) throws JSONException, Failure {
        long quota = server.getQuotaBytes();
        if ("getUserStorage".equals(op)) {
            long used = used(d);
            r.put("customerId", d.customerId).put("totalSpace", quota).put("usedSpace", used).put("freeSpace", quota - used);
        } else if ("getAccountDetails".equals(op)) {
            long used = used(d);
            r.put("status", "ACTIVE").put("accountStatusReason", used > quota ? "OVER_QUOTA" : "UNDER_QUOTA");
            r.put("capacity", quota).put("usage", used).put("freeSpace", quota - used);
            r.put("objectCountUsage", d.nodes.size() - 1).put("termsOfUseVersion", d.acceptedTerms);
        } else if ("getAcceptedTermsOfUse".equals(op)) {
            r.put("termsOfUse", d.acceptedTerms);
        } else if ("acceptTermsOfUse".equals(op)) {
            if (!server.getTermsVersion().equals(a.get("termsOfUse"))) {
                throw new Failure("InvalidParameterException", "No terms of use version " + a.get("termsOfUse"));
            }
            d.acceptedTerms = a.get("termsOfUse");
        } else if ("canDeviceDownload".equals(op)) {
            r.put("canDownload", true);
        } else if ("getSubscriptionProblem".equals(op)) {
            throw new Failure("MetadataNotFoundException", "No subscription problem for " + d.customerId);
        } else if ("createById".equals(op) || "createByPath".equals(op)) {
            Node parent = a.containsKey("parentId") ? byId(d, a.get("parentId"))
                    : folderAt(d, a.get("path"), "true".equals(a.get("autoParent")));
            Node node = child(d, parent, a.get("name"), true);
            if (node == null || !"true".equals(a.get("overwrite")) || !node.type.equals(a.get("type"))) {
                node = add(d, parent, freeName(d, parent, a.get("name"), null, a.get("conflictResolution")), a.get("type"));
                node.status = "FILE".equals(node.type) ? "PENDING" : "AVAILABLE";
            }
            info(d, node, r, false);
        } else if ("getInfoById".equals(op) || "getInfoByPath".equals(op)) {
            info(d, target(d, a), r, false);
        } else if ("listById".equals(op) || "listByPath".equals(op)) {
            List<Node> children = children(d, folder(target(d, a)));
            children.removeIf(n -> "RECYCLED".equals(n.status));
            children.sort(Comparator.comparing((Node n) -> n.name));
            int from = a.containsKey("nextToken") ? Integer.parseInt(a.get("nextToken")) : 0;
            int to = a.containsKey("maxItems") ? (int) Math.min(children.size(), from + Long.parseLong(a.get("maxItems"))) : children.size();
            JSONArray objects = new JSONArray();
            for (Node n : children.subList(Math.min(from, to), to)) {
                objects.put(info(d, n, new JSONObject(), false));
            }
            r.put("objects", objects);
            if (to < children.size()) {
                r.put("nextToken", String.valueOf(to));
            }
        } else if ("getMetadata".equals(op)) {
            r.put("metadata", metadata(target(d, a)));
        } else if ("selectMetadata".equals(op)) {
            JSONArray items = new JSONArray();
            for (Node n : select(d, a.get("query"))) {
                items.put(info(d, n, new JSONObject(), true).toString());
            }
            r.put("items", items);
        } else if ("getUploadUrlById".equals(op) || "getUploadUrlByPath".equals(op)) {
            Node node = file(target(d, a));
            long size = Long.parseLong(a.get("size"));
            if (used(d) - length(node) + size > quota) {
                throw new Failure("StorageLimitException", "Not enough storage for " + size + " bytes");
            }
            String key = UUID.randomUUID().toString();
            uploads.put(key, new Upload(node, size));
            JSONObject request = new JSONObject().put("endpoint", server.getBaseUrl() + "/clouddrive/upload")
                    .put("methodName", "POST").put("resourcePath", "/clouddrive/upload")
                    .put("headers", new JSONObject()).put("parameters", new JSONObject().put("key", key));
            r.put("customerId", d.customerId).put("objectId", node.id).put("path", path(d, node))
                    .put("storageKey", key).put("httpRequest", request);
        } else if ("completeFileUploadById".equals(op) || "completeFileUploadByPath".equals(op)) {
            Node node = target(d, a);
            Upload upload = uploads.get(a.get("storageKey"));
            if (upload == null || upload.node != node || upload.content == null || upload.content.length != upload.size) {
                throw new Failure("InvalidParameterException", "No finished upload " + a.get("storageKey") + " for " + node.id);
            }
            uploads.remove(a.get("storageKey"));
            node.content = upload.content;
            node.status = "AVAILABLE";
            node.version++;
            node.updated = System.currentTimeMillis();
        } else if ("getDownloadUrlById".equals(op) || "getDownloadUrlByPath".equals(op)) {
            r.put("url", downloadUrl(file(target(d, a))));
        } else if ("recycleById".equals(op) || "recycleByPath".equals(op)) {
            Node node = target(d, a);
            if (node == d.root || "RECYCLED".equals(node.status)) {
                throw new Failure("InvalidParameterException", "Cannot recycle " + node.id);
            }
            node.parentPathBeforeRecycle = path(d, d.nodes.get(node.parentId));
            node.statusBeforeRecycle = node.status;
            node.status = "RECYCLED";
        } else if ("restoreById".equals(op) || "restoreByPath".equals(op)) {
            Node node = target(d, a);
            if (!"RECYCLED".equals(node.status)) {
                throw new Failure("InvalidParameterException", node.id + " is not in the recycle bin");
            }
            if (child(d, d.nodes.get(node.parentId), node.name, true) != null) {
                throw new Failure("ObjectAlreadyExistsException", node.parentPathBeforeRecycle + " holds " + node.name);
            }
            node.status = node.statusBeforeRecycle;
            node.parentPathBeforeRecycle = null;
        } else if ("removeById".equals(op) || "removeByPath".equals(op)) {
            Node node = target(d, a);
            if (node == d.root) {
                throw new Failure("InvalidParameterException", "Cannot remove the root");
            }
            purge(d, node);
        } else if ("emptyRecycleBin".equals(op)) {
            for (Node n : new ArrayList<Node>(d.nodes.values())) {
                if ("RECYCLED".equals(n.status)) {
                    purge(d, n);
                }
            }
            r.put("customerId", d.customerId).put("partial", false);
        } else if (op != null && (op.startsWith("move") || op.startsWith("copy"))) {
            Node source = a.containsKey("sourceId") ? byId(d, a.get("sourceId")) : byPath(d, a.get("sourcePath"));
            Node parent = folder(a.containsKey("destinationParentId") ? byId(d, a.get("destinationParentId"))
                    : folderAt(d, a.get("destinationPath"), "true".equals(a.get("autoParent"))));
            for (Node p = parent; p != null; p = d.nodes.get(p.parentId)) {
                if (p == source) {
                    throw new Failure("InvalidParameterException", "Cannot put " + source.id + " inside itself");
                }
            }
            String name = a.get("destinationName") == null || a.get("destinationName").isEmpty() ? source.name : a.get("destinationName");
            name = freeName(d, parent, name, source, a.get("conflictResolution"));
            if (op.startsWith("move")) {
                source.parentId = parent.id;
                source.name = name;
                source.updated = System.currentTimeMillis();
            } else {
                copy(d, source, parent, name);
            }
        } else if ("listAssets".equals(op)) {
            r.put("assetObjectList", assets(byId(d, a.get("objectId"))));
        } else if ("listAssetsBulk".equals(op)) {
            Set<String> ids = new LinkedHashSet<String>();
            if (a.containsKey("query")) {
                for (Node n : select(d, a.get("query"))) {
                    ids.add(n.id);
                }
            }
            ids.addAll(members(a, "inclusionIds"));
            ids.removeAll(members(a, "exclusionIds"));
            JSONObject map = new JSONObject();
            for (String id : ids) {
                map.put(id, assets(byId(d, id)));
            }
            r.put("assetObjectListMap", map);
        } else {
            throw new Failure("InvalidParameterException", "Unknown operation " + op);
        }
    }

    private static long used(Drive d) {
        long used = 0;
        for (Node n : d.nodes.values()) {
            used += length(n);
        }
        return used;
    }

    private static long length(Node n) {
        return n.content == null ? 0 : n.content.length;
    }

    private static Node add(Drive d, Node parent, String name, String type) throws Failure {
        if (!"FILE".equals(type) && !"FOLDER".equals(type)) {
            throw new Failure("InvalidParameterException", "Cannot create an object of type " + type);
        }
        Node node = new Node();
        node.name = name;
        node.type = type;
        node.parentId = parent.id;
        d.nodes.put(node.id, node);
        return node;
    }

    /**
     * The name to place under parent: the wanted one when free (or taken by the node being
     * placed), else a numbered one (RENAME), or the wanted one after purging the file there
     * (OVERWRITE or MERGE of a file onto a file).
     */
    private static String freeName(Drive d, Node parent, String name, Node placing, String resolution) throws Failure {
        Node taken = child(d, parent, name, true);
        if (taken == null || taken == placing) {
            return name;
        }
        if ("RENAME".equals(resolution)) {
            int dot = name.lastIndexOf('.') > 0 ? name.lastIndexOf('.') : name.length();
            for (int i = 1;; i++) {
                String candidate = name.substring(0, dot) + " (" + i + ")" + name.substring(dot);
                if (child(d, parent, candidate, true) == null) {
                    return candidate;
                }
            }
        }
        if (("OVERWRITE".equals(resolution) || "MERGE".equals(resolution)) && "FILE".equals(taken.type)
                && placing != null && "FILE".equals(placing.type)) {
            purge(d, taken);
            return name;
        }
        throw new Failure("ObjectAlreadyExistsException", path(d, parent) + " already holds " + name);
    }

    private static void copy(Drive d, Node source, Node parent, String name) throws Failure {
        Node copy = add(d, parent, name, source.type);
        copy.content = source.content;
        copy.status = "RECYCLED".equals(source.status) ? source.statusBeforeRecycle : source.status;
        for (Node child : children(d, source)) {
            if (!"RECYCLED".equals(child.status)) {
                copy(d, child, copy, child.name);
            }
        }
    }

    private static void purge(Drive d, Node node) {
        for (Node child : children(d, node)) {
            purge(d, child);
        }
        node.content = null;
        d.nodes.remove(node.id);
    }

    private static List<Node> children(Drive d, Node parent) {
        List<Node> children = new ArrayList<Node>();
        for (Node n : d.nodes.values()) {
            if (parent.id.equals(n.parentId)) {
                children.add(n);
            }
        }
        return children;
    }

    /** The child of that name, one not in the recycle bin first; null if none (or only recycled ones when liveOnly). */
    private static Node child(Drive d, Node parent, String name, boolean liveOnly) {
        Node recycled = null;
        for (Node n : children(d, parent)) {
            if (n.name.equals(name)) {
                if (!"RECYCLED".equals(n.status)) {
                    return n;
                }
                recycled = n;
            }
        }
        return liveOnly ? null : recycled;
    }

    private static Node byId(Drive d, String id) throws Failure {
        Node node = id == null ? null : d.nodes.get(id);
        if (node == null) {
            throw new Failure("MetadataNotFoundException", "No object " + id);
        }
        return node;
    }

    private static Node byPath(Drive d, String path) throws Failure {
        Node node = d.root;
        for (String name : String.valueOf(path).split("/")) {
            if (!name.isEmpty() && (node = child(d, node, name, false)) == null) {
                throw new Failure("MetadataNotFoundException", "No object at " + path);
            }
        }
        return node;
    }

    /** The folder at path; missing folders are made when autoParent is set. */
    private static Node folderAt(Drive d, String path, boolean autoParent) throws Failure {
        Node node = d.root;
        for (String name : String.valueOf(path).split("/")) {
            if (!name.isEmpty()) {
                Node next = child(d, folder(node), name, true);
                if (next == null && !autoParent) {
                    throw new Failure("MetadataNotFoundException", "No folder at " + path);
                }
                node = next != null ? next : add(d, node, name, "FOLDER");
            }
        }
        return folder(node);
    }

    private static Node target(Drive d, Map<String, String> a) throws Failure {
        return a.containsKey("objectId") ? byId(d, a.get("objectId")) : byPath(d, a.get("path"));
    }

    private static Node folder(Node node) throws Failure {
        if ("FILE".equals(node.type)) {
            throw new Failure("InvalidParameterException", node.name + " is not a folder");
        }
        return node;
    }

    private static Node file(Node node) throws Failure {
        if (!"FILE".equals(node.type)) {
            throw new Failure("InvalidParameterException", node.name + " is not a file");
        }
        return node;
    }

    private static String path(Drive d, Node node) {
        return node == d.root ? "/" : (node.parentId.equals(d.root.id) ? "" : path(d, d.nodes.get(node.parentId))) + "/" + node.name;
    }

    private String downloadUrl(Node node) throws Failure {
        if (node.content == null) {
            throw new Failure("FileBinaryDataNotFoundException", "No content uploaded for " + node.id);
        }
        String key = UUID.randomUUID().toString();
        downloads.put(key, node);
        return server.getBaseUrl() + "/clouddrive/download?key=" + key;
    }

    private static JSONObject info(Drive d, Node n, JSONObject r, boolean isoDates) throws JSONException {
        r.put("customerId", d.customerId).put("objectId", n.id).put("name", n.name).put("type", n.type)
                .put("status", n.status).put("size", length(n)).put("version", n.version).put("path", path(d, n))
                .put("uploaded", n.content != null).put("metadata", metadata(n))
                .put("creationDate", isoDates ? Instant.ofEpochMilli(n.created).toString() : n.created / 1000.0)
                .put("lastUpdatedDate", isoDates ? Instant.ofEpochMilli(n.updated).toString() : n.updated / 1000.0);
        r.putOpt("parentObjectId", n.parentId).putOpt("parentPathBeforeRecycle", n.parentPathBeforeRecycle);
        if (n.content != null) {
            r.put("md5", CloudDriveServer.md5(n.content));
        }
        if (n.name.lastIndexOf('.') > 0) {
            r.put("extension", n.name.substring(n.name.lastIndexOf('.') + 1));
        }
        return r;
    }

    private static JSONObject metadata(Node n) throws JSONException {
        JSONObject metadata = new JSONObject().put("name", n.name);
        if (n.content != null) {
            metadata.put("size", String.valueOf(n.content.length)).put("md5", CloudDriveServer.md5(n.content));
        }
        return metadata;
    }

    private JSONArray assets(Node node) throws JSONException, Failure {
        JSONArray assets = new JSONArray();
        if (node.content != null) {
            assets.put(new JSONObject().put("fileName", node.name).put("url", downloadUrl(node)).put("metadata", metadata(node)));
        }
        return assets;
    }

    /** Objects matching "select * from object where field = 'value' [and ...]" on their object info fields. */
    private static List<Node> select(Drive d, String query) throws JSONException, Failure {
        Matcher m = Pattern.compile("select \\* from object where (.+)", Pattern.CASE_INSENSITIVE).matcher(String.valueOf(query).trim());
        if (!m.matches()) {
            throw new Failure("InvalidParameterException", "Unsupported query " + query);
        }
        List<String[]> conditions = new ArrayList<String[]>();
        for (String part : m.group(1).split("(?i)\\s+and\\s+")) {
            Matcher c = Pattern.compile("(\\w+)\\s*=\\s*'([^']*)'").matcher(part.trim());
            if (!c.matches()) {
                throw new Failure("InvalidParameterException", "Unsupported condition " + part);
            }
            conditions.add(new String[] { c.group(1), c.group(2) });
        }
        List<Node> found = new ArrayList<Node>();
        for (Node n : d.nodes.values()) {
            JSONObject info = info(d, n, new JSONObject(), true);
            boolean matches = n != d.root;
            for (String[] condition : conditions) {
                matches &= condition[1].equals(info.optString(condition[0], null));
            }
            if (matches) {
                found.add(n);
            }
        }
        return found;
    }

    private static List<String> members(Map<String, String> a, String key) {
        List<String> members = new ArrayList<String>();
        for (int i = 1; a.containsKey(key + ".member." + i); i++) {
            members.add(a.get(key + ".member." + i));
        }
        return members;
    }
}
