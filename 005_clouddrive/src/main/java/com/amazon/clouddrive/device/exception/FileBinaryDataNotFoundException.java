/*
 * Missing file binary data, classed as retryable by extending CloudDriveRetryableException, unlike
 * MetadataNotFoundException; supports message and cause constructors.
 */
package com.amazon.clouddrive.device.exception;

public class FileBinaryDataNotFoundException extends CloudDriveRetryableException {
    private static final long serialVersionUID = 1L;

    public FileBinaryDataNotFoundException() {
    }

    public FileBinaryDataNotFoundException(String message) {
        super(message);
    }

    public FileBinaryDataNotFoundException(String message, Throwable cause) {
        super(message, cause);
    }

    public FileBinaryDataNotFoundException(Throwable cause) {
        super(cause);
    }
}
