/*
 * Classifies an error Bundle by mapping its integer error code through RegistrationError and
 * reports only NETWORK_FAILURE as a network error.
 */
package com.amazon.clouddrive.library.identity;

import android.os.Bundle;

import com.amazon.identity.auth.device.api.MAPAccountManager;

public class IdentityUtils {
    public static boolean isNetworkError(Bundle bundle) {
        boolean networkError;
        // Bundle.getInt gives 0 when the key is missing.
        int errorCode = bundle.getInt("com.amazon.dcp.sso.ErrorCode");
        MAPAccountManager.RegistrationError regError = MAPAccountManager.RegistrationError.fromValue(errorCode);
        switch (regError) {
        case NETWORK_FAILURE:
            networkError = true;
            break;
        default:
            networkError = false;
            break;
        }
        
        return networkError;
    }
}
