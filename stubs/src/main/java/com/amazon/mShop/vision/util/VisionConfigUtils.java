/*
 * Stand-in for the shopping app's visual-search settings (outside code): the visual-search
 * account and server come from the system properties "a9vs.user", "a9vs.secret" and
 * "a9vs.server": there is no account while "a9vs.user" is unset, and the server is this machine
 * unless one is set.
 */
package com.amazon.mShop.vision.util;

import android.content.Context;

import com.a9.mobile.api.auth.ClientAccountInfo;

public class VisionConfigUtils {

    public static ClientAccountInfo getA9VSClientAccountInfo(Context context) {
        String user = System.getProperty("a9vs.user");
        return user == null ? null : new ClientAccountInfo(user, System.getProperty("a9vs.secret", ""));
    }

    public static String getA9VSServerUrl(Context context) {
        return System.getProperty("a9vs.server", "http://127.0.0.1");
    }
}
