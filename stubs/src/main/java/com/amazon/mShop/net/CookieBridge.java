// Stand-in for the shopping app's cookie bridge: the session id of this process's shopping session.
package com.amazon.mShop.net;

import java.util.UUID;

public class CookieBridge {
    private static final String sSessionId = UUID.randomUUID().toString();

    public static String getCurrentSessionId() {
        return sSessionId;
    }
}
