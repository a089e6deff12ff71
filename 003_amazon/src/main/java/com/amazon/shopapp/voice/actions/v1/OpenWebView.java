/*
 * A mutable bean carrying the page url through a getter and setter.
 */
package com.amazon.shopapp.voice.actions.v1;

import com.amazon.shopapp.voice.actions.Action;

/**
 * Represents the action to open a page in a web view; the url stays null until set.
 */
public class OpenWebView extends Action {
    private String url;

    public String getUrl() {
        return url;
    }

    /**
     * Stores the string as given; nothing here checks that it is a valid url.
     */
    public void setUrl(String url) {
        this.url = url;
    }
}
