/*
 * Checked, non-retryable CloudDriveException for missing metadata, with or without a message; adds
 * no fields.
 */
package com.amazon.clouddrive.device.exception;

public class MetadataNotFoundException extends CloudDriveException {
    private static final long serialVersionUID = 91407260038569367L;

    public MetadataNotFoundException() {}

    public MetadataNotFoundException(String msg) {
        super(msg);
    }
}
