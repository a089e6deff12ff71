/*
 * CloudDriveException subclass that takes only a message and adds no fields.
 */
package com.amazon.clouddrive.device.exception;

public class AccountLockedException extends CloudDriveException {
    private static final long serialVersionUID = 1L;

    public AccountLockedException(String message) {
        super(message);
    }
}
