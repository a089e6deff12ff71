package com.amazon.mas.client.authentication;

import com.amazon.mas.client.common.exception.MASClientErrorCode;
import com.amazon.mas.client.common.exception.MASClientException;

/**
 * An exception occurred with authentication.
 */
public class AuthenticationException extends MASClientException {
    /**
     * Creates an exception with the specified error.
     * @param error the error code
     */
    public AuthenticationException(final MASClientErrorCode error) {
        // Every constructor passes its arguments unchanged to MASClientException, so an error code
        // always accompanies the exception.
        super(error);
    }

    /**
     * Creates an exception with the specified message and error.
     * @param message The detailed message occurred
     * @param error The error code
     */
    public AuthenticationException(final String message, final MASClientErrorCode error) {
        super(message, error);
    }

    /**
     * Creates an exception with the specified message, throwable and error.
     * @param message The detailed message occurred
     * @param cause The throwable error object
     * @param error The error code
     */
    public AuthenticationException(final String message, final Throwable cause, final MASClientErrorCode error) {
        // Keeps the cause alongside the message and error code.
        super(message, cause, error);
    }
}
