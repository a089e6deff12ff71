/*
 * Static helper that builds one signed POST for the device client from body arguments, a device
 * token and a Base64 private key. The body is encoded once, and that same string is both sent and
 * signed. The signature and the current time then go together into one header.
 */
package com.amazon.clouddrive.device.net.clouddrive;

import com.amazon.clouddrive.device.account.Credentials;
import com.amazon.clouddrive.device.config.Configuration;
import com.amazon.clouddrive.device.exception.CloudDriveException;
import com.amazon.clouddrive.device.net.HttpRequestBuilder;

import java.net.URI;
import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.codec.binary.Base64;

/**
 * Builds the signed requests of the device client. The service operation and its arguments go
 * form-encoded in a POST body to the configured "ADriveService.endPoint" (the value for the
 * current mode once the endpoint lookup has stored it). The request carries the device token and
 * a SHA256withRSA signature of method, path, time and body made with the device's private key.
 */
public class RequestUtil {

    public static final String HEADER_TOKEN = "x-adp-token";
    public static final String HEADER_ALGORITHM = "x-adp-alg";
    public static final String HEADER_SIGNATURE = "x-adp-signature";
    public static final String ALGORITHM = "SHA256withRSA";

    public static HttpRequestBuilder createAwsRequest(Map<String, String> bodyArgs, Credentials credentials,
            String deviceToken, String privateKey) throws CloudDriveException {
        // Read on every call, so a changed endpoint applies to the next request; a missing one
        // fails before any signing is done.
        String endPoint = Configuration.getInstance().getString("ADriveService.endPoint");
        if (endPoint == null) {
            throw new CloudDriveException("No service endpoint configured");
        }
        HttpRequestBuilder builder = HttpRequestBuilder.fromUri(URI.create(endPoint));
        // This encoded body is the exact string that gets signed below; changing it after signing
        // would break the signature.
        String body = HttpRequestBuilder.mapToQueryArguments(bodyArgs);
        builder.setMethod(HttpRequestBuilder.POST_METHOD);
        builder.setBody(body);

        // Milliseconds since the epoch as a decimal string; the same value is signed and appended
        // to the signature.
        String time = String.valueOf(System.currentTimeMillis());
        Map<String, String> headers = new HashMap<String, String>();
        headers.put("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
        headers.put(HEADER_TOKEN, deviceToken);
        headers.put(HEADER_ALGORITHM, ALGORITHM);
        // Signs the four parts joined by newlines, for example "POST\n/path\n12345\nop=x", and
        // sends "<Base64 signature>:12345".
        headers.put(HEADER_SIGNATURE, sign("POST\n" + builder.getPath() + "\n" + time + "\n" + body, privateKey)
                + ":" + time);
        builder.setHeaders(headers);
        return builder;
    }

    /**
     * Decodes the Base64 key as PKCS#8, builds an RSA private key, signs the UTF-8 bytes with
     * SHA256withRSA and returns the signature in Base64; a bad key or algorithm becomes a
     * CloudDriveException.
     */
    private static String sign(String data, String privateKey) throws CloudDriveException {
        try {
            PrivateKey key = KeyFactory.getInstance("RSA").generatePrivate(
                    new PKCS8EncodedKeySpec(Base64.decodeBase64(privateKey)));
            Signature signature = Signature.getInstance(ALGORITHM);
            signature.initSign(key);
            signature.update(data.getBytes("UTF-8"));
            return Base64.encodeBase64String(signature.sign());
        } catch (GeneralSecurityException e) {
            throw new CloudDriveException("Cannot sign request", e);
        } catch (java.io.UnsupportedEncodingException e) {
            // UTF-8 is always available in Java, so this branch only wraps the checked exception.
            throw new CloudDriveException(e);
        }
    }
}
