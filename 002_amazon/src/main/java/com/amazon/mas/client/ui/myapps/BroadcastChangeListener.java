package com.amazon.mas.client.ui.myapps;

import android.content.Intent;

/**
 * Interface of listener to handle broadcast change.
 *
 */
public interface BroadcastChangeListener {

    /**
     * Fired when a broadcast changes the app row view model.
     * 
     * @param intent the received broadcast
     */
    public void onBroadcastChange(Intent intent);
}
