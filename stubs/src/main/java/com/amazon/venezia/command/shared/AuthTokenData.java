// Stand-in for the host app store's command framework (com.amazon.venezia.command): one row of its
// auth-token store.
package com.amazon.venezia.command.shared;

public class AuthTokenData {
    private final String contentId;
    private final String authToken;

    public AuthTokenData(String contentId, String authToken) {
        this.contentId = contentId;
        this.authToken = authToken;
    }

    public String getContentId() {
        return contentId;
    }

    public String getAuthToken() {
        return authToken;
    }
}
