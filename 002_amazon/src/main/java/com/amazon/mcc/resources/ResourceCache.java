package com.amazon.mcc.resources;

/**
 * Lookup of text resources by name.
 */
public interface ResourceCache {

    /**
     * @param stringKey Name of string resource
     * @return CharSequence of string resource
     */
    CharSequence getText(String stringKey);

    /**
     * @return Version of the static content bundle.
     */
    String getStaticContentVersion();
}
