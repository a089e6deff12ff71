/*
 * Unchecked exception that carries a MASClientErrorCode alongside the usual message and cause.
 * Each constructor stores the given error code as it is, without a null check, and
 * getMASClientErrorCode returns it unchanged.
 */
package com.amazon.mas.client.common.exception;

public class MASClientException extends RuntimeException {

    private final MASClientErrorCode error;

    public MASClientException(final MASClientErrorCode error) {
        super();
        this.error = error;
    }

    public MASClientException(final String detailMessage, final MASClientErrorCode error) {
        super(detailMessage);
        this.error = error;
    }

    public MASClientException(final String detailMessage, final Throwable throwable,
            final MASClientErrorCode error) {
        super(detailMessage, throwable);
        this.error = error;
    }

    public MASClientErrorCode getMASClientErrorCode() {
        return error;
    }

}
