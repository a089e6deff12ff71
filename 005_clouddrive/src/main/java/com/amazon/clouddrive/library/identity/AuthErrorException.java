/*
 * Non-retryable identity failure that carries the result Bundle of a failed or empty token
 * request.
 */
package com.amazon.clouddrive.library.identity;

import android.os.Bundle;

public class AuthErrorException extends NonRetryableIdentityException {
    private static final long serialVersionUID = -7245957462974781378L;
    
    private Bundle mBundle;
    
    public AuthErrorException(Bundle bundle) {
        mBundle = bundle;
    }
    
    public Bundle getBundle() {
        return mBundle;
    }
}
