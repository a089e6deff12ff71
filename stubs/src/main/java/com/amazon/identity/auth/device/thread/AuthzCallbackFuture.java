// Stand-in for the maker's sign-in library (authorisation part): a plain in-process version that lets
// the code run; no real tokens or servers.
// Waits for an authorisation's end: the success or cancel bundle, or the error's bundle; hands the
// end on to the given listener, if any.
package com.amazon.identity.auth.device.thread;

import android.os.Bundle;

import com.amazon.identity.auth.device.AuthError;
import com.amazon.identity.auth.device.authorization.api.AuthorizationListener;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

public class AuthzCallbackFuture implements AuthorizationListener {
    private final AuthorizationListener listener;
    private final CountDownLatch done = new CountDownLatch(1);
    private volatile Bundle result;

    public AuthzCallbackFuture(AuthorizationListener listener) {
        this.listener = listener;
    }

    private void finish(Bundle bundle) {
        result = bundle;
        done.countDown();
    }

    @Override
    public void onSuccess(Bundle response) {
        finish(response);
        if (listener != null) {
            listener.onSuccess(response);
        }
    }

    @Override
    public void onError(AuthError error) {
        finish(AuthError.getErrorBundle(error));
        if (listener != null) {
            listener.onError(error);
        }
    }

    @Override
    public void onCancel(Bundle cause) {
        finish(cause);
        if (listener != null) {
            listener.onCancel(cause);
        }
    }

    public Bundle get() throws InterruptedException, ExecutionException {
        done.await();
        return result;
    }

    public Bundle get(long timeout, TimeUnit unit) throws InterruptedException, ExecutionException,
            TimeoutException {
        if (!done.await(timeout, unit)) {
            throw new TimeoutException();
        }
        return result;
    }
}
