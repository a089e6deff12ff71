// Stand-in for the maker's device sign-in library (com.amazon.identity.auth.device.api): a plain
// in-process sign-in service that lets the code run; no real accounts or servers.
// The result of a call, already complete when it is returned.
package com.amazon.identity.auth.device.api;

import android.os.Bundle;

import java.util.concurrent.ExecutionException;

public class MAPFuture<T> {
    private final T result;
    private final Bundle error;

    private MAPFuture(T result, Bundle error) {
        this.result = result;
        this.error = error;
    }

    static MAPFuture<Bundle> success(Bundle result, Callback callback) {
        if (callback != null) {
            callback.onSuccess(result);
        }
        return new MAPFuture<Bundle>(result, null);
    }

    static MAPFuture<Bundle> error(MAPAccountManager.RegistrationError code, String message, Callback callback) {
        final Bundle error = new Bundle();
        error.putInt("com.amazon.dcp.sso.ErrorCode", code.value());
        error.putString("com.amazon.dcp.sso.ErrorMessage", message);
        if (callback != null) {
            callback.onError(error);
        }
        return new MAPFuture<Bundle>(null, error);
    }

    public T get() throws MAPCallbackErrorException, InterruptedException, ExecutionException {
        if (error != null) {
            throw new MAPCallbackErrorException(error);
        }
        return result;
    }
}
