/*
 * Checked CloudDriveException for an exceeded download limit; it extends the base directly, so it
 * is not retryable.
 */
package com.amazon.clouddrive.device.exception;

public class DownloadLimitationBreachException extends CloudDriveException {
    private static final long serialVersionUID = -2787748274047713912L;

    public DownloadLimitationBreachException() {
    }

    public DownloadLimitationBreachException(String message) {
        super(message);
    }

}
