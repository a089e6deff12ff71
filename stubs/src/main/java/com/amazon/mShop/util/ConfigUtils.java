/*
 * Stand-in for the shopping app's configuration helper (outside code): a config value is its
 * string resource.
 */
package com.amazon.mShop.util;

import android.content.Context;

public class ConfigUtils {

    public static String getString(Context context, int configResId) {
        return context.getString(configResId);
    }
}
