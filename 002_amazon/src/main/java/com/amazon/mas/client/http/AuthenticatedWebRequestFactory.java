/*
 * Adds account signing to the default factory's parsed requests by wrapping them.
 */
package com.amazon.mas.client.http;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Builds requests that the account named by the JSON's "directedId" signs; without one it
 * builds plain requests.
 */
public class AuthenticatedWebRequestFactory extends DefaultWebRequestFactory
{
    @Override
    public AbstractWebRequest fromJSON(JSONObject in) throws JSONException
    {
        AbstractWebRequest request = super.fromJSON(in);
        // A missing key yields null and the plain request is returned unchanged.
        String directedId = in.optString("directedId", null);
        return directedId == null ? request : new AuthenticatedWebRequest(request, directedId);
    }
}
