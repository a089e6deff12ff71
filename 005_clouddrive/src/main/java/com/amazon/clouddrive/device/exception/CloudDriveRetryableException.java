/*
 * Marks CloudDriveException failures as retryable; network and missing-binary exceptions extend
 * it, letting one catch of this type separate them from permanent failures.
 */
package com.amazon.clouddrive.device.exception;

/**
 * Base class for recoverable CloudDrive exceptions.
 */
public class CloudDriveRetryableException extends CloudDriveException {
    private static final long serialVersionUID = -5383723170381383970L;

    public CloudDriveRetryableException() {
    }

    public CloudDriveRetryableException(String message) {
        super(message);
    }

    public CloudDriveRetryableException(String message, Throwable cause) {
        super(message, cause);
    }

    public CloudDriveRetryableException(Throwable cause) {
        super(cause);
    }

}
