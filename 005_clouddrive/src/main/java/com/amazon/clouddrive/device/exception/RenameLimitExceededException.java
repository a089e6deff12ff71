/*
 * Checked CloudDriveException for too many renames; extends the base directly rather than the
 * retryable type, and accepts message and cause.
 */
package com.amazon.clouddrive.device.exception;

public class RenameLimitExceededException extends CloudDriveException {
    private static final long serialVersionUID = 1L;

    public RenameLimitExceededException() {
    }

    public RenameLimitExceededException(String message) {
        super(message);
    }

    public RenameLimitExceededException(String message, Throwable cause) {
        super(message, cause);
    }

    public RenameLimitExceededException(Throwable cause) {
        super(cause);
    }
}
