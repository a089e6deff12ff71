// Stand-in for the maker's sign-in library (authorisation part): a plain in-process version that lets
// the code run; no real tokens or servers.
// The signed-in account of the device.
package com.amazon.identity.auth.device.dcp;

import android.content.Context;

import com.amazon.identity.auth.device.AuthError;
import com.amazon.identity.auth.device.api.MultipleAccountManager;

public final class SSOUtils {
    private SSOUtils() {
    }

    /** The primary account's directed id; an error when no account is signed in. */
    public static String getCurrentUserDirectedId(Context context) throws AuthError {
        final String directedId = new MultipleAccountManager(context)
                .getAccountForMapping(new MultipleAccountManager.PrimaryUserMappingType());
        if (directedId == null) {
            throw new AuthError("No account is signed in", AuthError.ERROR_TYPE.ERROR_ACCESS_DENIED);
        }
        return directedId;
    }
}
