package com.amazon.mas.client.iap.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.preference.PreferenceManager;

import com.amazon.mas.util.StringUtils;

import java.util.Locale;

/**
 * Only have non-default prefs in non-release (debug, eng, etc.) builds.
 */
public class DeveloperPreferences {

    /**
     * Cached, lower-cased version name of this package.
     */
    private static String versionName;

    /**
     * @param context    The context to use.
     * @param urlDefault The default URL value.
     * @return The URL value, either default, or from preferences if set.
     */
    public static String getUrlOrigin(Context context, String urlDefault) {
        return getString(context, "url.origin", urlDefault);
    }

    /**
     * Set the URL custom preference.
     * Does nothing for release builds.
     *
     * @param context   The context to use.
     * @param urlOrgin  The url to set.
     */
    public static void setUrlOrigin(Context context, String urlOrgin){
        // Writes are ignored in the same builds where getString ignores preferences.
        if(useSharedPreferences(context)){
            // commit() writes synchronously. The full key must match the one getString builds from
            // "url.origin".
            getSharedPreferences(context).edit().putString("com.amazon.mas.client.iap.url.origin",urlOrgin).commit();
        }
    }

    /**
     * @param context    The context to use.
     * @param urlViewId  The default view id value.
     * @return The view id value, either default, or from preferences if set.
     */
    public static String getUrlViewId(Context context, String urlViewId){
        return getString(context, "url.view", urlViewId);
    }

    public static String getVersionNumber(Context context, String version) {
        return getString(context, "useragent.versionnumber", version);
    }

    public static String getDeviceType(Context context, String deviceType) {
        return getString(context, "devicetype", deviceType);
    }

    private static String getString(Context context, String key, String defaultValue) {
        // Every key is read under this prefix, so "url.view" is stored as
        // com.amazon.mas.client.iap.url.view.
        final String prefKey = "com.amazon.mas.client.iap." + key;

        // Use the preference value, if we're not in a release build and if preference value is non blank.
        if (useSharedPreferences(context)) {
            final String value = getSharedPreferences(context).getString(prefKey, null);
            // A value that StringUtils.isBlank rejects falls back to the default.
            if (!StringUtils.isBlank(value)) {
                return value;
            }
        }

        // Use default.
        return defaultValue;
    }

    /**
     * A build counts as release when its lower-cased version name contains "release". Example:
     * "2.1-Release" gives false, and "2.1-debug" gives true.
     */
    private static boolean useSharedPreferences(Context context) {

        // Get the version name, if it is blank.

        if (StringUtils.isBlank(versionName)) {
            try {
                versionName = context.getPackageManager().getPackageInfo(
                        context.getPackageName(), 0 ).versionName;
            } catch (PackageManager.NameNotFoundException e) {
                // A failed lookup caches nothing, so the next call tries again.
                return false;
            }
            // Locale.ENGLISH keeps the lower-casing independent of the device locale.
            versionName = versionName.toLowerCase(Locale.ENGLISH);
        }

        return !versionName.contains("release");
    }

    private static SharedPreferences getSharedPreferences(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }
}
