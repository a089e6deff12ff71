// Stand-in for the host appstore app's text view that shrinks its text to fit: a plain TextView
// keeping the smallest size it may shrink to.
package com.amazon.venezia.autofit;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class AutoFitTextView extends TextView {

    private float minTextSize;

    public AutoFitTextView(Context context) {
        super(context);
    }

    public AutoFitTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setMinTextSize(float size) {
        minTextSize = size;
    }

    public float getMinTextSize() {
        return minTextSize;
    }
}
