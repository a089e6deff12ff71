/*
 * Getter-only holder of a lookup's full details: a map of detail entries, the product group id,
 * editorial reviews, a description and bullet points. With no setters and no initial values, each
 * field stays null until parsing fills it.
 */
package com.a9.pisa.search.models;

import java.util.HashMap;
import java.util.List;

/**
 * The full-details part of a product lookup answer.
 */
public class FullDetailsResult {
    private HashMap<String, String> details;
    private String productGroupId;
    private EditorialReviews editorialReviews;
    private String description;
    private List<String> bulletPointList;

    public HashMap<String, String> getDetails() {
        return details;
    }

    public String getProductGroupId() {
        return productGroupId;
    }

    public EditorialReviews getEditorialReviews() {
        return editorialReviews;
    }

    public String getDescription() {
        return description;
    }

    public List<String> getBulletPointList() {
        return bulletPointList;
    }
}
