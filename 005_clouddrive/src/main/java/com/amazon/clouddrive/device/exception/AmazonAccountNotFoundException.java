/*
 * Checked CloudDriveException for a missing Amazon account, with or without a message; adds no
 * fields.
 */
package com.amazon.clouddrive.device.exception;

public class AmazonAccountNotFoundException extends CloudDriveException {
    private static final long serialVersionUID = 9215561374598967197L;

    public AmazonAccountNotFoundException() {}

    public AmazonAccountNotFoundException(String msg) {
        super(msg);
    }
}
