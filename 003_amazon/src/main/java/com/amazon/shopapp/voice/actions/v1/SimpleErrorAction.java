/*
 * A mutable bean carrying the error message text through a getter and setter.
 */
package com.amazon.shopapp.voice.actions.v1;

import com.amazon.shopapp.voice.actions.Action;

/**
 * Represents an error shown as a plain message; the message stays null until set.
 */
public class SimpleErrorAction extends Action {
    private String message;

    public String getMessage() {
        return message;
    }

    /**
     * Stores the string as given, null included.
     */
    public void setMessage(String message) {
        this.message = message;
    }
}
