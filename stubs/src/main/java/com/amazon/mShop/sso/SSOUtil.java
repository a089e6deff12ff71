/*
 * Stand-in for the shopping app's sign-on helper (outside code): the signed-in user has an access
 * token made for this process; with nobody signed in there is none.
 */
package com.amazon.mShop.sso;

import com.amazon.mShop.model.auth.User;

import java.util.UUID;

public class SSOUtil {
    private static final String ACCESS_TOKEN = "token-" + UUID.randomUUID();

    public static String getAccessToken() {
        return User.isLoggedIn() ? ACCESS_TOKEN : null;
    }
}
