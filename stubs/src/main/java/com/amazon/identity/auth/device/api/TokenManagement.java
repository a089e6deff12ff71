/*
 * Stand-in for the device sign-in service's token manager (outside code). An access token is
 * handed out for the account that MAPAccountManager reports as signed in; any other account gets
 * an authentication error.
 */
package com.amazon.identity.auth.device.api;

import android.content.Context;
import android.os.Bundle;

public class TokenManagement {

    private final Context mContext;

    public TokenManagement(Context context) {
        mContext = context;
    }

    public void getToken(String account, String tokenKey, Bundle options, Callback callback) {
        Bundle result = new Bundle();
        if (account != null && account.equals(new MAPAccountManager(mContext).getAccount())) {
            result.putString("value_key", "Atna|" + account + "|" + tokenKey);
            callback.onSuccess(result);
        } else {
            result.putInt("com.amazon.dcp.sso.ErrorCode",
                    MAPAccountManager.RegistrationError.AUTHENTICATION_FAILED.value());
            callback.onError(result);
        }
    }
}
