/*
 * Wraps a PopupWindow around one content view. setContentView has to come before preShow, which
 * throws otherwise and sets up size, focus and outside-touch dismissal. Callers then show mWindow
 * themselves, and dismissal and its listener go straight through to the PopupWindow.
 */
package com.amazon.mShop.fresh.subnav;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

/**
 * A popup window holding one content view; subclasses show it with {@link #mWindow} after
 * {@link #preShow()}.
 */
public class FreshPopupWindow {

    protected final Context mContext;
    protected final PopupWindow mWindow;
    /**
     * Kept only so that preShow can tell whether a content view was set.
     */
    private View mContentView;

    public FreshPopupWindow(Context context) {
        this.mContext = context;
        this.mWindow = new PopupWindow(context);
    }

    public void setContentView(View view) {
        this.mContentView = view;
        this.mWindow.setContentView(view);
    }

    /** Readies the window to show its content: full width, focusable, dismissed by an outside touch. */
    protected void preShow() {
        if (mContentView == null) {
            throw new IllegalStateException("setContentView was not called");
        }
        // Colour 0 is fully transparent. A background drawable is what lets an outside touch
        // dismiss the window on older platform versions.
        mWindow.setBackgroundDrawable(new ColorDrawable(0));
        mWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        mWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        mWindow.setTouchable(true);
        // When focusable, the window takes key events such as back, which dismisses it.
        mWindow.setFocusable(true);
        mWindow.setOutsideTouchable(true);
    }

    public void setOnDismissListener(PopupWindow.OnDismissListener listener) {
        mWindow.setOnDismissListener(listener);
    }

    public void dismiss() {
        mWindow.dismiss();
    }
}
