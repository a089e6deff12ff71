// Stand-in for the video app's clickstream library: a click listener that reports the clicked
// view's ref marker and page action before running the app's own listener.
package com.amazon.avod.clickstream;

import android.view.View;

import com.amazon.avod.clickstream.ui.ClickstreamUILogger;

public final class Clickstream {
    private Clickstream() {
    }

    public static View.OnClickListener newOnClickListener(final View.OnClickListener listener) {
        return new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                ClickstreamUILogger.getInstance().reportClick(view);
                listener.onClick(view);
            }
        };
    }
}
