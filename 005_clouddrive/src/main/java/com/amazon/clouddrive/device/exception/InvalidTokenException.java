/*
 * Checked CloudDriveException for an invalid token, created with or without a message; adds no
 * fields.
 */
package com.amazon.clouddrive.device.exception;

public class InvalidTokenException extends CloudDriveException {
    private static final long serialVersionUID = 9215561374598967197L;

    public InvalidTokenException() {}

    public InvalidTokenException(String msg) {
        super(msg);
    }
}
