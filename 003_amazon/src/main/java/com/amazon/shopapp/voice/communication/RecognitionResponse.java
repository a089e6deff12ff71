/*
 * Plain holder for the result of recognition: an action, a name and the utterance, all kept as
 * strings with no checks.
 */
package com.amazon.shopapp.voice.communication;

public class RecognitionResponse {
    /**
     * Kept as a raw string rather than an Action object, so callers must interpret it themselves.
     */
    private String action;
    private String name;
    private String utterance;

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public String getUtterance() {
        return utterance;
    }

    public void setUtterance(String utterance) {
        this.utterance = utterance;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
