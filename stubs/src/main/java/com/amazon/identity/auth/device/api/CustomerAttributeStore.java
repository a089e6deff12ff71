// Stand-in for the maker's device sign-in library (com.amazon.identity.auth.device.api): a plain
// in-process sign-in service that lets the code run; no real accounts or servers.
// The attributes of the registered accounts, kept in the app's own preferences; an account has none
// until they are set.
package com.amazon.identity.auth.device.api;

import android.content.Context;
import android.os.Bundle;

import android.content.SharedPreferences;

import java.util.EnumSet;

public final class CustomerAttributeStore {
    public enum GetAttributeOptions {
        ForceRefresh
    }

    private static final String VALUE_KEY = "value_key";

    private final SharedPreferences attributes;

    private CustomerAttributeStore(Context context) {
        attributes = context.getApplicationContext().getSharedPreferences("signin.attributes", Context.MODE_PRIVATE);
    }

    public static CustomerAttributeStore getInstance(Context context) {
        return new CustomerAttributeStore(context);
    }

    public static String getValueOrAttributeDefault(Bundle bundle) {
        return bundle.getString(VALUE_KEY);
    }

    public synchronized void setAttribute(String directedId, String key, String value) {
        attributes.edit().putString(directedId + "/" + key, value).commit();
    }

    public synchronized Bundle peekAttribute(String directedId, String key) {
        final Bundle result = new Bundle();
        final String value = attributes.getString(directedId + "/" + key, null);
        if (value == null) {
            result.putInt("com.amazon.dcp.sso.ErrorCode", MAPAccountManager.RegistrationError.NO_ACCOUNT.value());
            result.putString("com.amazon.dcp.sso.ErrorMessage", "No attribute " + key);
        } else {
            result.putString(VALUE_KEY, value);
        }
        return result;
    }

    public MAPFuture<Bundle> getAttribute(String directedId, String key, Callback callback,
            EnumSet<GetAttributeOptions> options) {
        final Bundle result = peekAttribute(directedId, key);
        if (result.containsKey("com.amazon.dcp.sso.ErrorCode")) {
            return MAPFuture.error(MAPAccountManager.RegistrationError.NO_ACCOUNT, "No attribute " + key, callback);
        }
        return MAPFuture.success(result, callback);
    }
}
