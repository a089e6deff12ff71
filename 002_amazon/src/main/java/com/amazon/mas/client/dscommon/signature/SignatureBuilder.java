/*
 * Follows the same fluent pattern: the with-methods fill fields, withCurrentTime stamps the time,
 * and createSignature checks the required fields and builds the newline-joined text. sign does the
 * RSA work and is also used by ADPSignatureBuilder. A missing required field raises the checked
 * exception before any signing is attempted.
 */
package com.amazon.mas.client.dscommon.signature;

import java.net.URI;
import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import org.iharder.encoders.Base64;

/**
 * The request digest of a device-service call: SHA256withRSA, with the device's private key
 * (Base64 PKCS#8), over the verb, the URI's path and query, the time, the body and the device
 * token, one per line. The digest is the Base64 signature, a colon and the time.
 */
public class SignatureBuilder {

    private String privateKey;
    private String deviceToken;
    private String verb;
    private URI uri;
    /**
     * Empty by default, so a request without withBody signs an empty body line.
     */
    private String body = "";
    private String time;

    public SignatureBuilder withPrivateKey(final String privateKey) {
        this.privateKey = privateKey;
        return this;
    }

    public SignatureBuilder withDeviceToken(final String deviceToken) {
        this.deviceToken = deviceToken;
        return this;
    }

    public SignatureBuilder withHttpVerb(final String verb) {
        this.verb = verb;
        return this;
    }

    public SignatureBuilder withURI(final URI uri) {
        this.uri = uri;
        return this;
    }

    public SignatureBuilder withBody(final String body) {
        this.body = body;
        return this;
    }

    public SignatureBuilder withCurrentTime() {
        // UTC with a US locale, so the time string is the same on every device's settings.
        final SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        this.time = format.format(new Date());
        return this;
    }

    public String createSignature() throws SignatureBuilderException {
        if (privateKey == null || verb == null || uri == null || time == null) {
            throw new SignatureBuilderException("private key, verb, URI and time are required");
        }
        // Uses the raw, still-encoded path and query, so /a%20b?x=1 is signed exactly as written.
        // When there is no query, no ? is added.
        final String path = uri.getRawPath() + (uri.getRawQuery() == null ? "" : "?" + uri.getRawQuery());
        // A null device token becomes an empty last line.
        return sign(privateKey, verb + "\n" + path + "\n" + time + "\n" + body + "\n"
                + (deviceToken == null ? "" : deviceToken)) + ":" + time;
    }

    static String sign(final String privateKey, final String data) throws SignatureBuilderException {
        try {
            // The key string is Base64-decoded into PKCS#8 bytes, and an RSA private key is made
            // from them.
            final PrivateKey key = KeyFactory.getInstance("RSA")
                    .generatePrivate(new PKCS8EncodedKeySpec(Base64.decode(privateKey)));
            final Signature signature = Signature.getInstance("SHA256withRSA");
            signature.initSign(key);
            // The text is signed as its UTF-8 bytes.
            signature.update(data.getBytes("UTF-8"));
            return Base64.encodeBytes(signature.sign());
        } catch (final Exception e) {
            throw new SignatureBuilderException("Could not sign the request", e);
        }
    }
}
