/*
 * Checked exception for failed identity operations; the two-argument constructor keeps the
 * underlying cause.
 */
package com.amazon.mas.client.identity;

/**
 * Thrown when an identity operation fails.
 */
public class IdentityException extends Exception {

    public IdentityException(final String msg) {
        super(msg);
    }

    public IdentityException(final String msg, final Throwable ex) {
        super(msg, ex);
    }

}
