// Stand-in for the maker's device sign-in library (com.amazon.identity.auth.device.api): a plain
// in-process sign-in service that lets the code run; no real accounts or servers.
// The result callback.
package com.amazon.identity.auth.device.api;

import android.os.Bundle;

public interface Callback {
    void onSuccess(Bundle result);

    void onError(Bundle error);
}
