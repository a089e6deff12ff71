/*
 * Checked exception raised when a request signature cannot be built; the message, and optionally
 * the underlying cause, say why.
 */
package com.amazon.mas.client.dscommon.signature;

public class SignatureBuilderException extends Exception {

    public SignatureBuilderException(String message) {
        super(message);
    }

    public SignatureBuilderException(String message, Throwable cause) {
        super(message, cause);
    }
}
