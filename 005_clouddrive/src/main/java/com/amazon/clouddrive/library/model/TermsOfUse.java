/*
 * An immutable pair of a terms version and the url where it can be read; neither value is checked
 * or changed after construction.
 */
package com.amazon.clouddrive.library.model;

/**
 * One version of the cloud drive terms of use and where to read it.
 */
public class TermsOfUse {

    private final String version;

    private final String url;

    public TermsOfUse(String version, String url) {
        this.version = version;
        this.url = url;
    }

    public String getVersion() {
        return version;
    }

    public String getUrl() {
        return url;
    }
}
