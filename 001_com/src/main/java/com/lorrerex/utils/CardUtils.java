/*
 * Static helpers for the card scanners: the current screen orientation, a locale string from
 * resources registered once through setResources, and opening an address stored as a string
 * resource.
 */
package com.lorrerex.utils;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;

import java.util.Locale;

/**
 * Helpers shared by the card scanners.
 */
public class CardUtils {
    /**
     * Until setResources is called this stays null, and getMarketPlace falls back to the JVM
     * default locale.
     */
    private static Resources sResources;

    public static void setResources(Resources resources) {
        sResources = resources;
    }

    public static int getScreenOrientation(Activity activity) {
        return activity.getResources().getConfiguration().orientation;
    }

    /**
     * The marketplace of the scanner's locale, such as "en_US".
     */
    public static String getMarketPlace() {
        Locale locale = sResources != null ? sResources.getConfiguration().locale : Locale.getDefault();
        // Locale.toString joins language and country with an underscore, so en with US gives
        // en_US, and a locale without a country gives just en.
        return locale.toString();
    }

    /**
     * Opens the page whose address is the given string resource.
     */
    public static void openWebView(Activity activity, int urlResId) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(activity.getString(urlResId)));
        activity.startActivity(intent);
    }
}
