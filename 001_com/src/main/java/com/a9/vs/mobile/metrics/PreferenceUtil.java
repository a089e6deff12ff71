/*
 * Every read and write goes through one private preferences file, named by PREFERENCES_NAME.
 */
package com.a9.vs.mobile.metrics;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * String settings of the visual-search metrics, kept in their own shared preferences file.
 */
public class PreferenceUtil {
    private static final String PREFERENCES_NAME = "a9vs_metrics";

    public static String getPreference(Context context, String key) {
        // Returns null when the key was never saved.
        return getPreferences(context).getString(key, null);
    }

    public static void savePreference(Context context, String key, String value) {
        // apply writes to disk in the background, so this call returns before the write finishes.
        getPreferences(context).edit().putString(key, value).apply();
    }

    private static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
    }
}
