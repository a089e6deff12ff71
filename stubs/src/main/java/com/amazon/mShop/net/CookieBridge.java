/*
 * Stand-in for the shopping app's cookie bridge (outside code): the session id of this process's
 * shopping session, and the cookie domain of the marketplace, which the system property
 * mshop.cookie.domain may set ("amazon.com" otherwise).
 */
package com.amazon.mShop.net;

import android.content.Context;

import java.util.UUID;

public class CookieBridge {
    private static final String sSessionId = UUID.randomUUID().toString();

    public static String getCurrentSessionId() {
        return sSessionId;
    }

    public static String getCookieDomain(Context context, boolean withLeadingDot) {
        final String domain = System.getProperty("mshop.cookie.domain", "amazon.com");
        return withLeadingDot ? "." + domain : domain;
    }
}
