// Stand-in for the maker's web-view wrapper library (com.amazon.android.webkit): a plain version that
// hands everything on to the platform's android.webkit classes; only the members the part calls.
// One console message of a page.
package com.amazon.android.webkit;

public class AmazonConsoleMessage {
    private final String message;

    AmazonConsoleMessage(String message) {
        this.message = message;
    }

    public String message() {
        return message;
    }
}
