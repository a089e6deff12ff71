// Stand-in for the video app's shared utilities: turns server text with HTML markup and entities
// into plain display text.
package com.amazon.avod.util;

import android.text.Html;

public final class MarkupUtils {
    private MarkupUtils() {
    }

    public static String format(final String markup) {
        return markup == null ? null : Html.fromHtml(markup).toString();
    }
}
