// Stand-in for the video app's clickstream library: keeps a view's ref marker and page action in
// its tags, under the view ids the app hands in at start-up.
package com.amazon.avod.clickstream.util;

import android.view.View;

import com.amazon.avod.clickstream.PageAction;

public final class RefMarkerUtils {
    private static int sRefMarkerTagId;
    private static int sPageActionTagId;

    private RefMarkerUtils() {
    }

    public static void initialize(final int refMarkerTagId, final int pageActionTagId) {
        sRefMarkerTagId = refMarkerTagId;
        sPageActionTagId = pageActionTagId;
    }

    public static void setRefMarker(final View view, final String refMarker) {
        view.setTag(sRefMarkerTagId, refMarker);
    }

    public static void setPageAction(final View view, final PageAction pageAction) {
        view.setTag(sPageActionTagId, pageAction);
    }

    public static String getRefMarker(final View view) {
        return sRefMarkerTagId == 0 ? null : (String) view.getTag(sRefMarkerTagId);
    }

    public static PageAction getPageAction(final View view) {
        return sPageActionTagId == 0 ? null : (PageAction) view.getTag(sPageActionTagId);
    }
}
