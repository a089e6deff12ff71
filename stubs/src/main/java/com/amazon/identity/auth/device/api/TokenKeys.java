/*
 * Stand-in for the device sign-in service's token key names (outside code).
 */
package com.amazon.identity.auth.device.api;

public class TokenKeys {
    public static String getAccessTokenKeyForPackage(String packageName) {
        return "com.amazon.dcp.sso.token.oauth.amazon.access_token." + packageName;
    }
}
