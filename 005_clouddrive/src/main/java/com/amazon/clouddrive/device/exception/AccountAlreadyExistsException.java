/*
 * Checked CloudDriveException for an account that already exists, with or without a message; adds
 * no fields.
 */
package com.amazon.clouddrive.device.exception;

public class AccountAlreadyExistsException extends CloudDriveException {
    private static final long serialVersionUID = -3787825857422968349L;

    public AccountAlreadyExistsException() {}

    public AccountAlreadyExistsException(String msg) {
        super(msg);
    }
}
