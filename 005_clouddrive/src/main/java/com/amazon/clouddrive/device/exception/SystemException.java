/*
 * CloudDriveException subclass with one message constructor and nothing more.
 */
package com.amazon.clouddrive.device.exception;

public class SystemException extends CloudDriveException {
    private static final long serialVersionUID = 1L;

    public SystemException(String message) {
        super(message);
    }
}
