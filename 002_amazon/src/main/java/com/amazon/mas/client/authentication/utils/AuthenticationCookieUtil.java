/*
 * Finds the token named x-cookie in a JSON array of identity tokens and returns its value; the
 * class holds only this static helper.
 */
package com.amazon.mas.client.authentication.utils;

import com.amazon.logging.Logger;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Authentication Parser/Util.
 */
public final class AuthenticationCookieUtil {
    /**
     * Logger.
     */
    private static final Logger LOG = Logger.getLogger(AuthenticationCookieUtil.class);

    /**
     * The class is final and this constructor throws, so no instance can be made.
     */
    protected AuthenticationCookieUtil() {
        throw new UnsupportedOperationException();
    }

    /**
     * Parse the value of the x-cookie returned in the response from auth.
     * 
     * @param identityTokens
     *            identity tokens from sso
     * @return the actual x-main cookie value of the x-cookie token.
     */
    public static String extractIdentityTokenXMain(JSONArray identityTokens) {
        String xCookieValue = null;
        // A null array or no x-cookie entry gives null; a matching entry without a value gives the
        // empty string from optString, which is logged and returned. For
        // [{"name":"a"},{"name":"x-cookie","value":"v"}] the result is "v", and the loop stops at
        // the first match.
        if (identityTokens != null) {
            for (int i = 0; i < identityTokens.length(); i++) {
                JSONObject token;
                token = identityTokens.optJSONObject(i);
                String name = (String) token.opt("name");
                if (name.equals("x-cookie")) {
                    xCookieValue = token.optString("value");
                    if (xCookieValue.equals("")) {
                        LOG.e("x-cookie value is absent!");
                    }
                    break;
                }
            }
        }
        return xCookieValue;
    }
}
