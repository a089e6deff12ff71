/*
 * A mutable bean with one list field, read and written through a getter and setter.
 */
package com.amazon.shopapp.voice.actions.v1;

import com.amazon.shopapp.voice.actions.Action;

import java.util.List;

/**
 * Represents the action to let the user choose between interpretations of what was said; the list
 * stays null until set.
 */
public class OpenDisambiguation extends Action {
    private List<String> interpretations;

    public List<String> getInterpretations() {
        return interpretations;
    }

    /**
     * Keeps the caller's list itself, so later changes to that list show through the getter.
     */
    public void setInterpretations(List<String> interpretations) {
        this.interpretations = interpretations;
    }
}
