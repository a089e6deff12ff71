/*
 * Forwards every received broadcast intent, unchanged, to the BroadcastChangeListener given at
 * construction, which does all the handling.
 */
package com.amazon.mas.client.ui.myapps;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class MyAppsBroadcastReceiver extends BroadcastReceiver {
    protected BroadcastChangeListener listener;

    public MyAppsBroadcastReceiver(BroadcastChangeListener listener) {
        this.listener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        listener.onBroadcastChange(intent);
    }
}
