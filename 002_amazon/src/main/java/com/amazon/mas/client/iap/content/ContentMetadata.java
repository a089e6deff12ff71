/*
 * Immutable value pairing an app's ASIN with its version string, both stored as given and possibly
 * null.
 */
package com.amazon.mas.client.iap.content;

/**
 * The ASIN and version of an app the store holds under a content id.
 */
public class ContentMetadata {
    private final String asin;
    private final String version;

    public ContentMetadata(final String asin, final String version) {
        this.asin = asin;
        this.version = version;
    }

    public String getAsin() {
        return asin;
    }

    public String getVersion() {
        return version;
    }
}
