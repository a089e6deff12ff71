/*
 * Stand-in for the search client's HTTP header names (outside code).
 */
package com.amazon.searchapp.retailsearch.client.web;

public enum HttpHeader {
    CONTENT_TYPE("Content-Type");

    private final String mName;

    HttpHeader(String name) {
        mName = name;
    }

    public String getName() {
        return mName;
    }
}
