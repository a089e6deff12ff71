/*
 * A fluent builder: the with-methods set fields and return the same builder, and createSignature
 * joins the fields and passes the RSA signing to SignatureBuilder.sign. withCurrentTime must be
 * called before createSignature, because time has no default. The same time string is both signed
 * and appended after the colon.
 */
package com.amazon.mas.client.dscommon.signature;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * The request digest of a call to the sign-in portal: SHA256withRSA, with the device's private
 * key, over the method, the full path, the time and the device token, one per line. The digest
 * is the Base64 signature, a colon and the time.
 */
public class ADPSignatureBuilder {

    private String privateKey;
    private String method;
    private String fullPath;
    private String time;
    private String deviceToken;

    public ADPSignatureBuilder withPrivateKey(final String privateKey) {
        this.privateKey = privateKey;
        return this;
    }

    public ADPSignatureBuilder withHttpMethod(final String method) {
        this.method = method;
        return this;
    }

    public ADPSignatureBuilder withFullPath(final String fullPath) {
        this.fullPath = fullPath;
        return this;
    }

    public ADPSignatureBuilder withCurrentTime() {
        // Formatted in UTC with a US locale, so the string does not depend on the device's time
        // zone or language.
        final SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        this.time = format.format(new Date());
        return this;
    }

    public ADPSignatureBuilder withDeviceToken(final String deviceToken) {
        this.deviceToken = deviceToken;
        return this;
    }

    public String createSignature() throws SignatureBuilderException {
        // The device token is optional; without it the last signed line is empty.
        if (privateKey == null || method == null || fullPath == null || time == null) {
            throw new SignatureBuilderException("private key, method, path and time are required");
        }
        // Unlike the device-service digest, this one signs no body line.
        return SignatureBuilder.sign(privateKey, method + "\n" + fullPath + "\n" + time + "\n"
                + (deviceToken == null ? "" : deviceToken)) + ":" + time;
    }
}
