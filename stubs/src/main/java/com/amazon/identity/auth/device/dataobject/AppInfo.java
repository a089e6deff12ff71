// Stand-in for the maker's sign-in library (authorisation part): a plain in-process version that lets
// the code run; no real tokens or servers.
// An app's sign-in identity: its app family and client id.
package com.amazon.identity.auth.device.dataobject;

public class AppInfo {
    private final String appFamilyId;
    private final String clientId;

    public AppInfo(String appFamilyId, String clientId) {
        this.appFamilyId = appFamilyId;
        this.clientId = clientId;
    }

    public String getAppFamilyId() {
        return appFamilyId;
    }

    public String getClientId() {
        return clientId;
    }
}
