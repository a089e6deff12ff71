/*
 * Network failure subtype of CloudDriveRetryableException, so code catching the retryable type
 * also catches it; the cause constructors keep the underlying error attached.
 */
package com.amazon.clouddrive.device.exception;

/**
 * Signals a recoverable network failure.
 */
public class CloudDriveNetworkException extends CloudDriveRetryableException {
    private static final long serialVersionUID = 8475967283308941898L;

    public CloudDriveNetworkException() {
    }

    public CloudDriveNetworkException(String message) {
        super(message);
    }

    public CloudDriveNetworkException(String message, Throwable cause) {
        super(message, cause);
    }

    public CloudDriveNetworkException(Throwable cause) {
        super(cause);
    }

}
