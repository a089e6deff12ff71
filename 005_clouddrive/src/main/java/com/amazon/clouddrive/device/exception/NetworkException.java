/*
 * CloudDriveNetworkException subclass whose two constructors, message only and message with cause,
 * pass straight to the parent.
 */
package com.amazon.clouddrive.device.exception;

/**
 * A request could not reach the service or got no usable reply from it.
 */
public class NetworkException extends CloudDriveNetworkException {
    private static final long serialVersionUID = 1L;

    public NetworkException(String message) {
        super(message);
    }

    /**
     * Keeps the underlying failure as the cause.
     */
    public NetworkException(String message, Throwable cause) {
        super(message, cause);
    }
}
