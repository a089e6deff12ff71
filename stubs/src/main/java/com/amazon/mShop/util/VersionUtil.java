/*
 * Stand-in for the host shopping app's version helper (outside code): this is the full app, not
 * the lite one nor a FOS (Fire OS) build, so the lite token prefix is empty.
 */
package com.amazon.mShop.util;

public class VersionUtil {

    public static boolean isFOSBuild() {
        return false;
    }

    public static boolean isLiteVersion() {
        return false;
    }

    public static String getLiteTokenPrefix() {
        return "";
    }
}
