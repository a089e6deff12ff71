package com.amazon.mas.client.iap.command;

/**
 * <p>
 * This {@code Exception} powers the generic response logic for
 * {@code IapCommandAction}. The {@code IapCommandAction} parent class catches
 * it and submits a success result carrying the exception's message as the
 * error message.
 */
public class IapCommandException extends Exception {

    /**
     * The message becomes the client's "errorMessage" value. It may be null, and then nothing is
     * logged.
     */
    public IapCommandException(String message) {
        super(message);
    }

    /**
     * No stack trace is captured; these exceptions are only returned to the
     * client as an error message in the response.
     */
    @Override
    public synchronized Throwable fillInStackTrace() {
        return this;
    }
}
