/*
 * Checked CloudDriveException for a reached object limit; extends the base directly, so it is not
 * retryable, and accepts message and cause.
 */
package com.amazon.clouddrive.device.exception;

public class ObjectLimitException extends CloudDriveException {
    private static final long serialVersionUID = 1L;

    public ObjectLimitException() {
    }

    public ObjectLimitException(String message) {
        super(message);
    }

    public ObjectLimitException(String message, Throwable cause) {
        super(message, cause);
    }

    public ObjectLimitException(Throwable cause) {
        super(cause);
    }
}
