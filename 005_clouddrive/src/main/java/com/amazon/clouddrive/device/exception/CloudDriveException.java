/*
 * Root checked exception of this client; its constructors mirror Exception's, and
 * getServiceResponse uses the cause form to wrap a JSONException while most exceptions shown here
 * extend it.
 */
package com.amazon.clouddrive.device.exception;

/**
 * Base class for CloudDrive exceptions.
 */
public class CloudDriveException extends Exception {
    private static final long serialVersionUID = 784124262399675040L;

    public CloudDriveException() {
    }

    public CloudDriveException(String message) {
        super(message);
    }

    public CloudDriveException(String message, Throwable cause) {
        super(message, cause);
    }

    public CloudDriveException(Throwable cause) {
        super(cause);
    }

}
