// Stand-in for the maker's sign-in library (authorisation part): a plain in-process version that lets
// the code run; no real tokens or servers.
// Tells the sign-in pages from other pages: a sign-in page is on the host of the authorisation page
// (the system property map.oauth.url, default a loopback address) or on a host under amazon.com.
package com.amazon.identity.auth.device.utils;

import android.net.Uri;

public final class MAPUtils {
    private MAPUtils() {
    }

    public static boolean isMAPUrl(String url) {
        if (url == null) {
            return false;
        }
        final String host = Uri.parse(url).getHost();
        if (host == null) {
            return false;
        }
        final String signInHost = Uri.parse(System.getProperty("map.oauth.url", "http://127.0.0.1/ap/oa")).getHost();
        return host.equals(signInHost) || host.equals("amazon.com") || host.endsWith(".amazon.com");
    }
}
