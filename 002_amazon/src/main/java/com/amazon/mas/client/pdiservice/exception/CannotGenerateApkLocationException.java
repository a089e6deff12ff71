package com.amazon.mas.client.pdiservice.exception;

/**
 * The exception thrown when the APK location cannot be generated.
 */
public class CannotGenerateApkLocationException extends Exception {
    /**
     * The reason is held only here; getMessage() stays null.
     */
    private final String reason;

    public CannotGenerateApkLocationException(String reason) {
        super();
        this.reason = reason;
    }

    public String getReason() {
        return reason;
    }
}
