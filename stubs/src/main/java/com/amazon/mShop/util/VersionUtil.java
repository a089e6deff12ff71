/*
 * Stand-in for the host shopping app's version helper (outside code): this is the full app, not
 * a FOS (Fire OS) build.
 */
package com.amazon.mShop.util;

public class VersionUtil {

    public static boolean isFOSBuild() {
        return false;
    }
}
