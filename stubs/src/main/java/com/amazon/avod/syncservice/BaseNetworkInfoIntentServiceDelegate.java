// Stand-in for the video app's network-change listener: a plain stand-in that lets the start-up run.
package com.amazon.avod.syncservice;

import android.content.Context;

public final class BaseNetworkInfoIntentServiceDelegate {
    private BaseNetworkInfoIntentServiceDelegate() {
    }

    public static void registerConnectionListener(final Context context, final Class<?> serviceProxyClass) {
    }
}
