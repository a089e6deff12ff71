/*
 * Wraps a list of EditorialReview; the list starts empty and its getter returns it directly.
 */
package com.a9.pisa.search.models;

import com.a9.pisa.product.fields.EditorialReview;

import java.util.ArrayList;
import java.util.List;

public class EditorialReviews {
    private List<EditorialReview> editorialReview = new ArrayList<EditorialReview>();

    public List<EditorialReview> getEditorialReview() {
        return editorialReview;
    }
}
