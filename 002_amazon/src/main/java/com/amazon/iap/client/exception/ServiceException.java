/*
 * Checked exception that pairs a failure message with an HTTP status; IAPErrorTypeInterceptor
 * throws it for any status outside 200 to 299.
 */
package com.amazon.iap.client.exception;

/**
 * A failed IAP service call: the message and the HTTP response code (0 when no response came).
 */
public class ServiceException extends Exception {

    private final int responseCode;

    public ServiceException(String message, int responseCode) {
        super(message);
        this.responseCode = responseCode;
    }

    public int getResponseCode() {
        return responseCode;
    }
}
