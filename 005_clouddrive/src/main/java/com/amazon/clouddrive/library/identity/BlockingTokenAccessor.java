/*
 * Turns the callback-based token request into a blocking call. getAccessToken looks up the current
 * account, asks TokenManagement for this package's access token with a fresh listener, and then
 * waits on that listener until onSuccess or onError stores a Bundle. The listener turns that
 * Bundle into a token string or an identity exception. A class-wide lock lets only one request run
 * at a time, and null is returned when there is no account.
 */
package com.amazon.clouddrive.library.identity;

import android.content.Context;
import android.os.Bundle;

import com.amazon.clouddrive.library.CloudDriveLibrary;
import com.amazon.identity.auth.device.api.Callback;
import com.amazon.identity.auth.device.api.TokenKeys;
import com.amazon.identity.auth.device.api.TokenManagement;

public class BlockingTokenAccessor {
    private final Context mContext;

    public BlockingTokenAccessor(Context context) {
        mContext = context;
    }

    private enum ErrorType {
        AUTH_ERROR,
        NONE
    }

    public static class BlockingMAPAccountManagerListener implements Callback {
        /**
         * Set to AUTH_ERROR only by onError; a success leaves it at NONE.
         */
        private ErrorType mErrorType = ErrorType.NONE;
        private boolean mResultDelivered;
        private Bundle mResults;

        /**
         * The flag is set and notify is called under the listener's own monitor, which is the one
         * getResult waits on.
         */
        private void notifyResultDelivered() {
            synchronized (this) {
                mResultDelivered = true;
                this.notify();
            }
        }

        public String getResult() throws IdentityException, InterruptedException {
            // Check and wait under the same lock so a delivered result cannot be missed
            synchronized (this) {
                // The loop re-checks the flag, so a spurious wakeup goes back to waiting.
                while (!mResultDelivered) {
                    this.wait();
                }
            }
            final String token = mResults.getString("value_key");
            switch (mErrorType) {
                case AUTH_ERROR:
                    // A network failure becomes the retryable IdentityNetworkError; any other
                    // error becomes the non-retryable AuthErrorException.
                    if (IdentityUtils.isNetworkError(mResults)) {
                        throw new IdentityNetworkError();
                    } else {
                        throw new AuthErrorException(mResults);
                    }
                default:
                    // A success whose "value_key" is null or empty is still reported as an auth
                    // error.
                    if ((token == null) || token.isEmpty()) {
                        throw new AuthErrorException(mResults);
                    } else {
                        return token;
                    }
            }
        }

        @Override
        public void onError(Bundle results) {
            mErrorType = ErrorType.AUTH_ERROR;
            mResults = results;
            notifyResultDelivered();
        }

        @Override
        public void onSuccess(Bundle results) {
            mResults = results;
            notifyResultDelivered();
        }
    }

    public String getAccessToken() throws IdentityException, InterruptedException {
        String result = null;
        // The lock is on the class object, so it is shared by all instances and held while this
        // thread waits for the callback.
        synchronized (BlockingTokenAccessor.class) {
            IdentityManager manager = CloudDriveLibrary.getInstance().getIdentityManager();
            final String token = manager.getAccountToken();
            // With no account, no request is made and the method returns null instead of throwing.
            if (token != null) {
                final TokenManagement tokenManagement = new TokenManagement(mContext);
                String appName = mContext.getPackageName(); // Application Name
                String accessTokenKey = TokenKeys.getAccessTokenKeyForPackage(appName);
                BlockingMAPAccountManagerListener accountManagerListener = new BlockingMAPAccountManagerListener();
                tokenManagement.getToken(token, accessTokenKey, null, accountManagerListener);
                // Blocks the calling thread until a callback arrives, and throws
                // InterruptedException if the wait is interrupted.
                result = accountManagerListener.getResult();
            }
        }
        return result;
    }
}
