/*
 * Checked CloudDriveException for an object that already exists, with or without a message; adds
 * no fields.
 */
package com.amazon.clouddrive.device.exception;

public class ObjectAlreadyExistsException extends CloudDriveException {
    private static final long serialVersionUID = -8899149276706128026L;

    public ObjectAlreadyExistsException() {}

    public ObjectAlreadyExistsException(String msg) {
        super(msg);
    }
}
