/*
 * Stand-in for the shopping app's sign-on helper (outside code): the signed-in account is the
 * device account of the sign-in stand-in (MAPAccountManager), or none; the signed-in user has an
 * access token made for this process, and with nobody signed in there is none.
 */
package com.amazon.mShop.sso;

import android.content.Context;

import com.amazon.identity.auth.device.api.MAPAccountManager;
import com.amazon.mShop.model.auth.User;

import java.util.UUID;

public class SSOUtil {
    private static final String ACCESS_TOKEN = "token-" + UUID.randomUUID();

    public static String getCurrentAccount(final Context context) {
        return new MAPAccountManager(context).getAccount();
    }

    public static String getAccessToken() {
        return User.isLoggedIn() ? ACCESS_TOKEN : null;
    }
}
