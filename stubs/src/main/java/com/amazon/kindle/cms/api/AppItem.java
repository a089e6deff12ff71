// Stand-in for the maker's content-management (cloud library) client library: the library URI under
// which the app store registers its apps.
package com.amazon.kindle.cms.api;

import android.net.Uri;

public final class AppItem {
    private AppItem() {
    }

    public static Uri getLibraryUri() {
        return Uri.parse("content://com.amazon.kindle.cms/apps");
    }
}
