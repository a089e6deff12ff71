/*
 * Stand-in for the shopping app's base activity (outside code): it shows the view pushed last and
 * keeps the behaviour asked for when the activity stops.
 */
package com.amazon.mShop;

import android.app.Activity;
import android.view.View;

public class AmazonActivity extends Activity {
    private int mStopBehavior;

    public void setStopBehavior(int stopBehavior) {
        mStopBehavior = stopBehavior;
    }

    public void pushView(View view) {
        setContentView(view);
    }
}
