/*
 * Checked CloudDriveException for a missing account, created with or without a message; adds no
 * fields.
 */
package com.amazon.clouddrive.device.exception;

public class AccountNotFoundException extends CloudDriveException {
    private static final long serialVersionUID = 7859083189656278589L;

    public AccountNotFoundException() {}

    public AccountNotFoundException(String msg) {
        super(msg);
    }
}
