// Stand-in for the maker's web-view wrapper library (com.amazon.android.webkit): a plain version that
// hands everything on to the platform's android.webkit classes; only the members the part calls.
// The process's one factory.
package com.amazon.android.webkit;

public final class AmazonWebKitFactories {
    private static final AmazonWebKitFactory DEFAULT = new AmazonWebKitFactory();

    private AmazonWebKitFactories() {
    }

    public static AmazonWebKitFactory getDefaultFactory() {
        return DEFAULT;
    }
}
