/*
 * Stand-in for the shopping app's configuration helper (outside code): a config value is its
 * string resource, and a switch is on when it reads "true".
 */
package com.amazon.mShop.util;

import android.content.Context;

public class ConfigUtils {

    public static String getString(Context context, int configResId) {
        return context.getString(configResId);
    }

    public static boolean isEnabled(Context context, int configResId) {
        return Boolean.parseBoolean(getString(context, configResId).trim());
    }
}
