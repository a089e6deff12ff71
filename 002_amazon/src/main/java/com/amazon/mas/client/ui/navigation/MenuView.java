/*
 * Shows at most one child. Each setView call discards the previous children and, for a non-null
 * view, adds that view stretched to fill the frame. A null view leaves the menu empty.
 */
package com.amazon.mas.client.ui.navigation;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * The left panel's menu: holds the menu view it is given, under the content that slides over it.
 */
public class MenuView extends FrameLayout {

    public MenuView(Context context) {
        super(context);
    }

    public void setView(View view) {
        removeAllViews();
        if (view != null) {
            addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }
}
