/*
 * Non-retryable identity exception that carries no data beyond its type.
 */
package com.amazon.clouddrive.library.identity;

public class InvalidTokenException extends NonRetryableIdentityException {
    private static final long serialVersionUID = -8532000178921175260L;

}
