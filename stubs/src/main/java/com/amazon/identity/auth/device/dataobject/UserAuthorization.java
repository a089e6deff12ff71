// Stand-in for the maker's sign-in library (authorisation part): a plain in-process version that lets
// the code run; no real tokens or servers.
// The scopes an account has granted an app family.
package com.amazon.identity.auth.device.dataobject;

public class UserAuthorization {
    private final String appFamilyId;
    private final String[] requestedScopes;

    public UserAuthorization(String appFamilyId, String[] requestedScopes) {
        this.appFamilyId = appFamilyId;
        this.requestedScopes = requestedScopes;
    }

    public String getAppFamilyId() {
        return appFamilyId;
    }

    public String[] getRequestedScopes() {
        return requestedScopes;
    }
}
