/*
 * Stand-in for the cloud drive device service (outside server), served by CloudDriveServer: it
 * links devices (handing each a token and an RSA private key, keeping the public key), checks the
 * signature of each form-encoded operation against the linked device's key, and answers the
 * endpoint lookup, storage and account operations from what the server holds. Errors come back
 * as {"Error": {"Code", "Message"}}.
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
import java.util.Base64;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class DeviceService {

    private static final Map<String, PublicKey> DEVICE_KEYS = new ConcurrentHashMap<String, PublicKey>();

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
            return new String[] { token, Base64.getEncoder().encodeToString(pair.getPrivate().getEncoded()) };
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    static void handle(CloudDriveServer server, HttpExchange exchange, String body) throws IOException {
        try {
            JSONObject reply;
            if (!signatureValid(exchange, body)) {
                reply = error("InvalidTokenException", "Request signature does not match a linked device");
            } else {
                reply = operation(server, exchange, CloudDriveServer.parseForm(body));
            }
            CloudDriveServer.send(exchange, 200, "application/json", reply.toString().getBytes(StandardCharsets.UTF_8), null);
        } catch (JSONException e) {
            throw new IOException(e);
        }
    }

    private static boolean signatureValid(HttpExchange exchange, String body) {
        String token = exchange.getRequestHeaders().getFirst("x-adp-token");
        String signature = exchange.getRequestHeaders().getFirst("x-adp-signature");
        PublicKey key = token == null ? null : DEVICE_KEYS.get(token);
        if (key == null || signature == null || signature.indexOf(':') < 0) {
            return false;
        }
        String time = signature.substring(signature.lastIndexOf(':') + 1);
        String data = "POST\n" + exchange.getRequestURI().getRawPath() + "\n" + time + "\n" + body;
        try {
            Signature verifier = Signature.getInstance("SHA256withRSA");
            verifier.initVerify(key);
            verifier.update(data.getBytes(StandardCharsets.UTF_8));
            return verifier.verify(Base64.getDecoder().decode(signature.substring(0, signature.lastIndexOf(':'))));
        } catch (GeneralSecurityException | IllegalArgumentException e) {
            return false;
        }
    }

    private static JSONObject operation(CloudDriveServer server, HttpExchange exchange, Map<String, String> args)
            throws JSONException {
        String operation = args.get("Operation");
        JSONObject result = new JSONObject();
        if ("getEndpointsExternal".equals(operation)) {
            String endpoint = server.getBaseUrl() + "/clouddrive/device";
            result.put("adriveServiceDevice", endpoint);
            result.put("adriveServiceDevice2", endpoint);
            result.put("marketplaceAtSignup", "ATVPDKIKX0DER");
            result.put("marketplaceAsUrl", "www.amazon.com");
            result.put("customerExists", server.isAccountSetUp() ? "YES" : "NO");
        } else if ("createAccount".equals(operation)) {
            if (server.isAccountSetUp()) {
                return error("AccountAlreadyExistsException", "Account exists for " + args.get("customerId"));
            }
            server.setUpAccount();
        } else if ("getUserStorage".equals(operation)) {
            if (!server.isAccountSetUp()) {
                return error("AccountNotFoundException", "No account for " + args.get("customerId"));
            }
            result.put("customerId", args.get("customerId"));
            result.put("totalSpace", server.getQuotaBytes());
            result.put("usedSpace", server.getUsedBytes());
            result.put("freeSpace", server.getQuotaBytes() - server.getUsedBytes());
        } else if ("getAccountDetails".equals(operation)) {
            if (!server.isAccountSetUp()) {
                return error("AccountNotFoundException", "No account for " + args.get("customerId"));
            }
            result.put("status", "ACTIVE");
            result.put("accountStatusReason", "NONE");
            result.put("capacity", server.getQuotaBytes());
            result.put("usage", server.getUsedBytes());
            result.put("freeSpace", server.getQuotaBytes() - server.getUsedBytes());
        } else {
            return error("InvalidParameterException", "Unknown operation " + operation);
        }
        return new JSONObject().put(operation + "Response", new JSONObject().put(operation + "Result", result));
    }

    private static JSONObject error(String code, String message) throws JSONException {
        return new JSONObject().put("Error", new JSONObject().put("Code", code).put("Message", message));
    }
}
