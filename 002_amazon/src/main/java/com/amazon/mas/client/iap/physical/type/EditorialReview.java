/*
 * Holds a review's text and source as two final strings fixed at construction. Null is stored as
 * given, with no check.
 */
package com.amazon.mas.client.iap.physical.type;

/**
 * A physical item's editorial review: its text and where it comes from.
 */
public class EditorialReview {
    private final String content;
    private final String source;

    public EditorialReview(String content, String source) {
        this.content = content;
        this.source = source;
    }

    public String getContent() {
        return content;
    }

    public String getSource() {
        return source;
    }
}
