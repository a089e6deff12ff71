/*
 * Stand-in for the shopping app's ref-marker logger (outside code): it logs each marker.
 */
package com.amazon.mShop.net;

import android.util.Log;

public class RefMarkerObserver {

    public static void logRefMarker(String refMarker) {
        Log.i("RefMarker", refMarker);
    }
}
