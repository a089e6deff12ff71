/*
 * CloudDriveException subclass built from a message alone, with no fields.
 */
package com.amazon.clouddrive.device.exception;

public class StorageLimitException extends CloudDriveException {
    private static final long serialVersionUID = 1L;

    public StorageLimitException(String message) {
        super(message);
    }
}
