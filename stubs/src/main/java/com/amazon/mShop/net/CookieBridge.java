// Stand-in for the host shopping app's cookie bridge: the cookie domain of the marketplace, which
// the system property mshop.cookie.domain may set (".amazon.com" otherwise).
package com.amazon.mShop.net;

import android.content.Context;

public final class CookieBridge {

    private CookieBridge() {
    }

    public static String getCookieDomain(Context context, boolean withLeadingDot) {
        final String domain = System.getProperty("mshop.cookie.domain", "amazon.com");
        return withLeadingDot ? "." + domain : domain;
    }
}
