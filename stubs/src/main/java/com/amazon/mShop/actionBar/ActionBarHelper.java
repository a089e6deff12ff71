/*
 * Stand-in for the shopping app's action bar helper (outside code).
 */
package com.amazon.mShop.actionBar;

import android.app.ActionBar;
import android.app.Activity;

public class ActionBarHelper {

    public static void hideActionBar(Activity activity) {
        ActionBar actionBar = activity.getActionBar();
        if (actionBar != null) {
            actionBar.hide();
        }
    }
}
