// Stand-in for the mobile ads library's registration entry point (an ad service): it keeps the
// app's name, key and context and marks the user identified once the app is registered.
package com.amazon.device.ads;

import android.content.Context;

public final class AmazonOOAdRegistration {

    private static String appName;
    private static String appKey;
    private static boolean logging;
    private static Context registeredContext;
    private static boolean userIdentified;

    private AmazonOOAdRegistration() {
    }

    public static void setAppName(String name) {
        appName = name;
    }

    public static void setAppKey(String key) {
        appKey = key;
    }

    public static void enableLogging(boolean enabled) {
        logging = enabled;
    }

    public static void registerApp(Context context) {
        if (appKey == null) {
            throw new IllegalStateException("app key not set");
        }
        registeredContext = context;
    }

    public static void identifyAmazonUserUsingMAP() {
        if (registeredContext == null) {
            throw new IllegalStateException("app not registered");
        }
        userIdentified = true;
    }

    public static boolean isUserIdentified() {
        return userIdentified;
    }
}
