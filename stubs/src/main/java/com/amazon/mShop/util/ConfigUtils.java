/*
 * Stand-in for the shopping app's configuration helper (outside code): a switch is on when its
 * config string resource reads "true".
 */
package com.amazon.mShop.util;

import android.content.Context;

public class ConfigUtils {

    public static boolean isEnabled(Context context, int configResId) {
        return Boolean.parseBoolean(context.getString(configResId).trim());
    }
}
