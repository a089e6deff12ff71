/*
 * Non-retryable identity exception that stores the Bundle given at construction and returns it
 * through getBundle.
 */
package com.amazon.clouddrive.library.identity;

import android.os.Bundle;

public class ForceUpdateException extends NonRetryableIdentityException {
    private static final long serialVersionUID = 2063651221537689574L;
    private Bundle mBundle;

    public ForceUpdateException(Bundle bundle) {
        mBundle = bundle;
    }

    public Bundle getBundle() {
        return mBundle;
    }
}
