/*
 * Checked CloudDriveException for a rejected parameter, created with or without a message; adds no
 * fields.
 */
package com.amazon.clouddrive.device.exception;

public class InvalidParameterException extends CloudDriveException {
    private static final long serialVersionUID = -2006123756188807420L;

    public InvalidParameterException() {
    }

    public InvalidParameterException(String message) {
        super(message);
    }
}
