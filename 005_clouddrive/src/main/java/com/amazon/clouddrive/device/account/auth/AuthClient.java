/*
 * Abstract device-linking contract: an implementation turns credentials into an AuthTokenObject or
 * throws one of the two declared exceptions.
 */
package com.amazon.clouddrive.device.account.auth;

import com.amazon.clouddrive.device.account.Credentials;
import com.amazon.clouddrive.device.net.AbstractHttpClient;

/**
 * Links a device to a customer account and hands back the device's token and private key, with
 * which the device client signs its requests.
 */
public abstract class AuthClient {

    /**
     * Failures surface as AuthenticationFailedException or as the HTTP client's
     * HttpClientException, both checked, so callers must handle them.
     */
    public abstract AuthTokenObject linkDevice(Credentials credentials) throws AuthenticationFailedException,
            AbstractHttpClient.HttpClientException;

    /**
     * Pair of public final strings; RequestUtil.createAwsRequest sends a device token as a header
     * and decodes a private key as Base64 PKCS#8 RSA.
     */
    public static class AuthTokenObject {
        public final String mDeviceToken;
        public final String mPrivateKey;

        public AuthTokenObject(String deviceToken, String privateKey) {
            mDeviceToken = deviceToken;
            mPrivateKey = privateKey;
        }
    }

    public static class AuthenticationFailedException extends Exception {
        private static final long serialVersionUID = 1L;

        public AuthenticationFailedException(String message) {
            super(message);
        }
    }
}
