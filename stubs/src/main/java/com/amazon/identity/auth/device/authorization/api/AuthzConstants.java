// Stand-in for the maker's sign-in library (authorisation part): a plain in-process version that lets
// the code run; no real tokens or servers.
// The keys of the authorisation bundles.
package com.amazon.identity.auth.device.authorization.api;

public final class AuthzConstants {
    private AuthzConstants() {
    }

    public enum BUNDLE_KEY {
        TOKEN("com.amazon.identity.auth.device.authorization.token"),
        AUTHORIZATION_CODE("com.amazon.identity.auth.device.authorization.authorizationCode"),
        SCOPES("com.amazon.identity.auth.device.authorization.scope"),
        RETURN_CODE("com.amazon.identity.auth.device.authorization.return_code"),
        CHECK_API_KEY("com.amazon.identity.auth.device.authorization.check_api_key"),
        EXTRA_URL_PARAMS("com.amazon.identity.auth.device.authorization.extraUrlParams"),
        CAUSE_ID("com.amazon.identity.auth.device.authorization.causeId");

        public final String val;

        BUNDLE_KEY(String val) {
            this.val = val;
        }
    }
}
