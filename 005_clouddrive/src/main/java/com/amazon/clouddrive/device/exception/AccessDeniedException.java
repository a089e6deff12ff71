/*
 * Checked CloudDriveException for refused access, created with or without a message; adds no
 * fields.
 */
package com.amazon.clouddrive.device.exception;

public class AccessDeniedException extends CloudDriveException {
    private static final long serialVersionUID = 7508729626352577893L;

    public AccessDeniedException() {}

    public AccessDeniedException(String msg) {
        super(msg);
    }
}
