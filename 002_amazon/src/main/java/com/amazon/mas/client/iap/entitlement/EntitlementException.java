package com.amazon.mas.client.iap.entitlement;

/**
 * Checked failure from entitlement operations; the cause holds the underlying store error.
 */
public class EntitlementException extends Exception {
    public EntitlementException() {
        super();
    }
    public EntitlementException(Throwable cause) {
        super(cause);
    }
}
