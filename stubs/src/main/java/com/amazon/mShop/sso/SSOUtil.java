// Stand-in for the shopping app's sign-on helper: the signed-in account is the first account of
// ACCOUNT_TYPE in the device's AccountManager, or none.
package com.amazon.mShop.sso;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;

public class SSOUtil {
    public static final String ACCOUNT_TYPE = "com.amazon.account";

    public static String getCurrentAccount(final Context context) {
        Account[] accounts = AccountManager.get(context).getAccountsByType(ACCOUNT_TYPE);
        return accounts.length == 0 ? null : accounts[0].name;
    }
}
