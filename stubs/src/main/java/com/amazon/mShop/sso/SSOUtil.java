/*
 * Stand-in for the shopping app's sign-on helper (outside code): the signed-in account is the first
 * account of ACCOUNT_TYPE in the device's AccountManager, or none; the signed-in user has an access
 * token made for this process, and with nobody signed in there is none.
 */
package com.amazon.mShop.sso;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;

import com.amazon.mShop.model.auth.User;

import java.util.UUID;

public class SSOUtil {
    public static final String ACCOUNT_TYPE = "com.amazon.account";

    private static final String ACCESS_TOKEN = "token-" + UUID.randomUUID();

    public static String getCurrentAccount(final Context context) {
        Account[] accounts = AccountManager.get(context).getAccountsByType(ACCOUNT_TYPE);
        return accounts.length == 0 ? null : accounts[0].name;
    }

    public static String getAccessToken() {
        return User.isLoggedIn() ? ACCESS_TOKEN : null;
    }
}
