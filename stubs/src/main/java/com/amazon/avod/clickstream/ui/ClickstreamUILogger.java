// Stand-in for the video app's clickstream logger: writes each event to the log; there is no
// clickstream service behind it.
package com.amazon.avod.clickstream.ui;

import android.content.Context;
import android.view.View;

import com.amazon.avod.clickstream.PageAction;
import com.amazon.avod.clickstream.PageInfo;
import com.amazon.avod.clickstream.util.RefMarkerUtils;
import com.amazon.avod.util.DLog;

public class ClickstreamUILogger {
    private static final ClickstreamUILogger INSTANCE = new ClickstreamUILogger();

    public static ClickstreamUILogger getInstance() {
        return INSTANCE;
    }

    public void initialize(final Context context) {
    }

    public void reportEvent(final String refMarker, final PageInfo pageInfo, final PageAction pageAction) {
        DLog.devf("clickstream %s %s %s", refMarker, pageInfo, pageAction);
    }

    public void reportClick(final View view) {
        reportEvent(RefMarkerUtils.getRefMarker(view), null, RefMarkerUtils.getPageAction(view));
    }
}
