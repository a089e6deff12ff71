/*
 * Stand-in for the shopping app's low-light notice (outside code): a line of text that shows for
 * the set duration, then hides itself.
 */
package com.amazon.mShop.vision.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

public class LowLightNotification extends TextView {
    private long mDurationMs;

    private final Runnable mHide = new Runnable() {
        @Override
        public void run() {
            setVisibility(View.GONE);
        }
    };

    public LowLightNotification(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDurationMs(long durationMs) {
        mDurationMs = durationMs;
    }

    public void show() {
        removeCallbacks(mHide);
        setVisibility(View.VISIBLE);
        if (mDurationMs > 0) {
            postDelayed(mHide, mDurationMs);
        }
    }

    public void cancel() {
        removeCallbacks(mHide);
        setVisibility(View.GONE);
    }

    public boolean isShowing() {
        return getVisibility() == View.VISIBLE;
    }
}
