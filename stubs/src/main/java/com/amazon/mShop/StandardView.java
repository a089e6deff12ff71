/*
 * Stand-in for the shopping app's standard screen view (outside code): a title line over the
 * screen's content layout.
 */
package com.amazon.mShop;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

public class StandardView extends LinearLayout {

    public StandardView(Context context, int titleId) {
        super(context);
        setOrientation(VERTICAL);
        TextView title = new TextView(context);
        title.setText(titleId);
        addView(title);
    }

    public void setContentView(int layoutId) {
        LayoutInflater.from(getContext()).inflate(layoutId, this, true);
    }
}
