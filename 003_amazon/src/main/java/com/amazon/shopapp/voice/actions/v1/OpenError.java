/*
 * A mutable bean recording which of four error kinds the action opens.
 */
package com.amazon.shopapp.voice.actions.v1;

import com.amazon.shopapp.voice.actions.Action;

/**
 * Represents the action to open one of the voice error dialogs; the type stays null until set.
 */
public class OpenError extends Action {

    public enum ErrorType {
        NO_SPEECH,
        LOW_CONFIDENCE,
        NETWORK_ERROR,
        WRONG_TIME
    }

    private ErrorType errorType;

    public ErrorType getErrorType() {
        return errorType;
    }

    /**
     * Accepts null, which puts the action back to having no type.
     */
    public void setErrorType(ErrorType errorType) {
        this.errorType = errorType;
    }
}
