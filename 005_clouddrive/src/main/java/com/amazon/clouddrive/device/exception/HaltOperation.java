package com.amazon.clouddrive.device.exception;

/**
 * An exception signaling that the current operation should be halted.
 */
public class HaltOperation extends CloudDriveException {
    /**
     * Carries no message or cause; only the no-argument constructor exists.
     */
    private static final long serialVersionUID = -8795517896013877517L;
}
