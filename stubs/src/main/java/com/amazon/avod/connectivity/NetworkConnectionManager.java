// Stand-in for the video app's connectivity monitor: a plain stand-in that lets the start-up run.
package com.amazon.avod.connectivity;

import android.app.Application;

public class NetworkConnectionManager {
    private static final NetworkConnectionManager INSTANCE = new NetworkConnectionManager();

    public static NetworkConnectionManager getInstance() {
        return INSTANCE;
    }

    public void initialize(final Application application) {
    }
}
