// Stand-in for the maker's sign-in library (authorisation part): a plain in-process version that lets
// the code run; no real tokens or servers.
// Hears how an authorisation ended.
package com.amazon.identity.auth.device.authorization.api;

import android.os.Bundle;

import com.amazon.identity.auth.device.AuthError;

public interface AuthorizationListener {
    void onSuccess(Bundle response);

    void onError(AuthError error);

    void onCancel(Bundle cause);
}
