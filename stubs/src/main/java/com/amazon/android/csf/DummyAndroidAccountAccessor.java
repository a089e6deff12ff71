// Stand-in for the maker's sync framework library (com.amazon.android.csf): the account of the given
// type that the sync framework runs the app's sync adapters under.
package com.amazon.android.csf;

import android.accounts.Account;
import android.content.Context;

public final class DummyAndroidAccountAccessor {
    private DummyAndroidAccountAccessor() {
    }

    public static Account getAccount(Context context, String accountType) {
        return new Account(context.getPackageName(), accountType);
    }
}
