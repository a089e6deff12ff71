/*
 * Holds one review's source name and its content pieces; the content list starts empty, and
 * getContent returns that same list rather than a copy.
 */
package com.a9.pisa.product.fields;

import java.util.ArrayList;
import java.util.List;

/**
 * One editorial text of a product: its source (such as "Product Description") and its pieces of
 * HTML content.
 */
public class EditorialReview {
    private String source;
    private List<String> content = new ArrayList<String>();

    public String getSource() {
        return source;
    }

    public List<String> getContent() {
        return content;
    }
}
