// Stand-in for the maker's device sign-in library (com.amazon.identity.auth.device.api): a plain
// in-process sign-in service that lets the code run; no real accounts or servers.
// The accounts registered on this device, kept in the app's own preferences; the first one
// registered is the primary.
package com.amazon.identity.auth.device.api;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

import java.util.LinkedHashSet;
import java.util.Set;

public class MAPAccountManager {
    public enum RegistrationError {
        NO_ACCOUNT(1), NETWORK_FAILURE(2), AUTHENTICATION_FAILED(3), PARSE_ERROR(4), CUSTOMER_NOT_FOUND(5),
        DEVICE_ALREADY_REGISTERED(6), DUPLICATE_DEVICE_NAME(7), DEREGISTER_FAILED(8), UNRECOGNIZED(9),
        ACCOUNT_ALREADY_EXISTS(10), ALREADY_DEREGISTERED(11), BAD_REQUEST(12), BAD_SECRET(13),
        REGISTER_FAILED(14), UI_NOT_FOUND(15);

        private final int value;

        RegistrationError(int value) {
            this.value = value;
        }

        public int value() {
            return value;
        }

        public static RegistrationError fromValue(int value) {
            for (RegistrationError error : values()) {
                if (error.value == value) {
                    return error;
                }
            }
            return null;
        }
    }

    private static final Object LOCK = new Object();
    private static final String KEY_ACCOUNTS = "accounts";

    private final SharedPreferences store;

    public MAPAccountManager(Context context) {
        store = context.getApplicationContext().getSharedPreferences("signin.accounts", Context.MODE_PRIVATE);
    }

    /** The registered accounts in order of registration, separated by spaces. */
    private Set<String> accounts() {
        final Set<String> accounts = new LinkedHashSet<String>();
        for (String account : store.getString(KEY_ACCOUNTS, "").split(" ")) {
            if (account.length() > 0) {
                accounts.add(account);
            }
        }
        return accounts;
    }

    private void save(Set<String> accounts) {
        final StringBuilder stored = new StringBuilder();
        for (String account : accounts) {
            stored.append(account).append(' ');
        }
        store.edit().putString(KEY_ACCOUNTS, stored.toString().trim()).commit();
    }

    public String getAccount() {
        return getPrimaryAccount();
    }

    public String getPrimaryAccount() {
        synchronized (LOCK) {
            final Set<String> accounts = accounts();
            return accounts.isEmpty() ? null : accounts.iterator().next();
        }
    }

    public Set<String> getAccounts() {
        synchronized (LOCK) {
            return accounts();
        }
    }

    public boolean isAccountRegistered(String directedId) {
        synchronized (LOCK) {
            return accounts().contains(directedId);
        }
    }

    public boolean isDeviceRegistered() {
        synchronized (LOCK) {
            return !accounts().isEmpty();
        }
    }

    /**
     * Registers the account that the login name (authAccount and password) or the access token
     * names; its directed id is derived from that name.
     */
    public MAPFuture<Bundle> registerAccount(RegistrationType type, Bundle data, Callback callback) {
        final String name;
        if (type == RegistrationType.WITH_LOGIN_CREDENTIALS) {
            name = data.getString("authAccount");
            final String password = data.getString("password");
            if (name == null || password == null || password.length() == 0) {
                return MAPFuture.error(RegistrationError.AUTHENTICATION_FAILED, "Missing credentials", callback);
            }
        } else {
            name = data.getString("com.amazon.dcp.sso.AddAccount.options.AccessToken");
            if (name == null || name.length() == 0) {
                return MAPFuture.error(RegistrationError.BAD_REQUEST, "Missing access token", callback);
            }
        }
        final String directedId = "amzn1.account." + Integer.toHexString(name.hashCode());
        synchronized (LOCK) {
            final Set<String> accounts = accounts();
            if (!accounts.add(directedId)) {
                return MAPFuture.error(RegistrationError.ACCOUNT_ALREADY_EXISTS, "Account already exists", callback);
            }
            save(accounts);
        }
        final Bundle result = new Bundle();
        result.putString("com.amazon.dcp.sso.extra.account.directed_id", directedId);
        return MAPFuture.success(result, callback);
    }

    /** No sign-in screen exists here: the UI is not found. */
    public MAPFuture<Bundle> registerAccountWithUI(Activity activity, SigninOption option, Bundle options,
            Callback callback) {
        return MAPFuture.error(RegistrationError.UI_NOT_FOUND, "No sign-in UI", callback);
    }

    /** No sign-in screen exists here: the credentials cannot be confirmed. */
    public MAPFuture<Bundle> authenticateAccount(Activity activity, SigninOption option, Bundle options,
            Bundle extras, Callback callback) {
        return MAPFuture.error(RegistrationError.UI_NOT_FOUND, "No sign-in UI", callback);
    }

    public MAPFuture<Bundle> deregisterDevice(Callback callback) {
        synchronized (LOCK) {
            if (accounts().isEmpty()) {
                return MAPFuture.error(RegistrationError.ALREADY_DEREGISTERED, "No account", callback);
            }
            save(new LinkedHashSet<String>());
        }
        return MAPFuture.success(new Bundle(), callback);
    }
}
