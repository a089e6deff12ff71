// Stand-in for the maker's sign-in library (authorisation part): a plain in-process version that lets
// the code run; no real tokens or servers.
// The keys of the service's option bundles.
package com.amazon.identity.auth.device.utils;

public final class MAPConstants {
    private MAPConstants() {
    }

    public enum SERVICE_BUNDLE_KEY {
        AUTHZ_PARAMS("authzParams");

        public final String val;

        SERVICE_BUNDLE_KEY(String val) {
            this.val = val;
        }
    }
}
