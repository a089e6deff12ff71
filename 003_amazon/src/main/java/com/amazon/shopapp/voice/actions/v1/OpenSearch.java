/*
 * A mutable bean carrying the search query through a getter and setter.
 */
package com.amazon.shopapp.voice.actions.v1;

import com.amazon.shopapp.voice.actions.Action;

/**
 * Represents the action to open the search results for a query; the query stays null until set.
 */
public class OpenSearch extends Action {
    private String query;

    public String getQuery() {
        return query;
    }

    /**
     * Stores the string as given, null or empty included.
     */
    public void setQuery(String query) {
        this.query = query;
    }
}
