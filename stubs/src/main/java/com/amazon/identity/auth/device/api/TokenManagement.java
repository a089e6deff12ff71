// Stand-in for the maker's device sign-in library (com.amazon.identity.auth.device.api): a plain
// in-process sign-in service that lets the code run; no real accounts or servers.
// The tokens and cookies of a registered account, derived from its directed id.
package com.amazon.identity.auth.device.api;

import android.content.Context;
import android.os.Bundle;

public class TokenManagement {
    private final MAPAccountManager accounts;

    public TokenManagement(Context context) {
        accounts = new MAPAccountManager(context);
    }

    public MAPFuture<Bundle> getToken(String directedId, String tokenType, Bundle options, Callback callback) {
        if (!accounts.isAccountRegistered(directedId)) {
            return MAPFuture.error(MAPAccountManager.RegistrationError.NO_ACCOUNT, "No account", callback);
        }
        final Bundle result = new Bundle();
        result.putString("value_key", Integer.toHexString((directedId + tokenType).hashCode()));
        return MAPFuture.success(result, callback);
    }

    public MAPFuture<Bundle> getCookies(String directedId, String domain, Bundle options, Callback callback) {
        if (!accounts.isAccountRegistered(directedId)) {
            return MAPFuture.error(MAPAccountManager.RegistrationError.NO_ACCOUNT, "No account", callback);
        }
        final Bundle result = new Bundle();
        result.putStringArray("com.amazon.identity.auth.device.api.cookiekeys.all", new String[] {
            "session-id=" + Integer.toHexString(directedId.hashCode()) + "; Domain=" + domain + "; Path=/" });
        return MAPFuture.success(result, callback);
    }
}
