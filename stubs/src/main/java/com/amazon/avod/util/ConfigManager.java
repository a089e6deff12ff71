// Stand-in for the video app's server configuration manager: a plain stand-in that lets the
// start-up run; it holds no server configuration and never throws.
package com.amazon.avod.util;

import android.content.Context;

public class ConfigManager {
    private static final ConfigManager INSTANCE = new ConfigManager();

    public static ConfigManager getInstance() {
        return INSTANCE;
    }

    public void initialize(final Context context) {
    }

    public void updateFromServerIfNecessary() {
    }

    public void blockAndUpdateFromServer() {
    }
}
