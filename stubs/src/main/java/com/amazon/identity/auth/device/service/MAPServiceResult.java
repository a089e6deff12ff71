// Stand-in for the maker's sign-in library (authorisation part): a plain in-process version that lets
// the code run; no real tokens or servers.
// Result bundles of the authorisation service.
package com.amazon.identity.auth.device.service;

import android.os.Bundle;

import com.amazon.identity.auth.device.authorization.api.AuthzConstants;

public final class MAPServiceResult {
    private MAPServiceResult() {
    }

    /** A cancel with its cause and the scopes that were asked for. */
    public static Bundle getOnCancelBundle(int causeId, String[] scopes) {
        final Bundle bundle = new Bundle();
        bundle.putInt(AuthzConstants.BUNDLE_KEY.CAUSE_ID.val, causeId);
        bundle.putStringArray(AuthzConstants.BUNDLE_KEY.SCOPES.val, scopes);
        return bundle;
    }
}
