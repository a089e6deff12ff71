// Stand-in for the maker's device sign-in library (com.amazon.identity.auth.device.api): a plain
// in-process sign-in service that lets the code run; no real accounts or servers.
// The accounts registered on this device; the first one registered is the primary.
package com.amazon.identity.auth.device.api;

import android.app.Activity;
import android.content.Context;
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

    private static final Set<String> ACCOUNTS = new LinkedHashSet<String>();

    public MAPAccountManager(Context context) {
    }

    public String getAccount() {
        return getPrimaryAccount();
    }

    public String getPrimaryAccount() {
        synchronized (ACCOUNTS) {
            return ACCOUNTS.isEmpty() ? null : ACCOUNTS.iterator().next();
        }
    }

    public Set<String> getAccounts() {
        synchronized (ACCOUNTS) {
            return new LinkedHashSet<String>(ACCOUNTS);
        }
    }

    public boolean isAccountRegistered(String directedId) {
        synchronized (ACCOUNTS) {
            return ACCOUNTS.contains(directedId);
        }
    }

    public boolean isDeviceRegistered() {
        synchronized (ACCOUNTS) {
            return !ACCOUNTS.isEmpty();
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
        synchronized (ACCOUNTS) {
            if (!ACCOUNTS.add(directedId)) {
                return MAPFuture.error(RegistrationError.ACCOUNT_ALREADY_EXISTS, "Account already exists", callback);
            }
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
        synchronized (ACCOUNTS) {
            if (ACCOUNTS.isEmpty()) {
                return MAPFuture.error(RegistrationError.ALREADY_DEREGISTERED, "No account", callback);
            }
            ACCOUNTS.clear();
        }
        return MAPFuture.success(new Bundle(), callback);
    }
}
