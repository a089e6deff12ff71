/*
 * Stand-in for the shopping app's connectivity helper (outside code): the device has an internet
 * connection when its active network is connected.
 */
package com.amazon.mShop.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.amazon.mShop.platform.AndroidPlatform;

public class OftUtils {

    public static boolean hasInternetConnection() {
        ConnectivityManager cm = (ConnectivityManager) AndroidPlatform.getInstance().getApplicationContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
