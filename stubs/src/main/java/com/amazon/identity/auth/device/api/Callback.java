/*
 * Stand-in for the device sign-in service's result callback (outside code).
 */
package com.amazon.identity.auth.device.api;

import android.os.Bundle;

public interface Callback {
    void onSuccess(Bundle results);

    void onError(Bundle results);
}
