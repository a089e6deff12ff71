/*
 * Turns the web response of an above-the-fold data call into a success flag and the "entitlements"
 * array. The success and failure action strings are passed through unchanged. The body is parsed
 * only when the HTTP call succeeded, and a missing array turns the result into a failure.
 */
package com.amazon.mas.client.locker.service.lockersync;

import com.amazon.logging.Logger;
import com.amazon.mas.client.http.WebResponse;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetAboveTheFoldDataResponse extends LockerSyncResponse implements EntitlementSupplyingResponse
{
    private static final Logger LOG = Logger.getLogger(LockerSyncResponse.class);

    /**
     * This is null when the call failed or when the body had no array under "entitlements".
     */
    private final JSONArray entitlements;

    protected GetAboveTheFoldDataResponse(boolean success,
                                          JSONArray entitlements,
                                          String successAction,
                                          String failureAction)
    {
        this.successful = success;
        this.entitlements = entitlements;
        this.successAction = successAction;
        this.failureAction = failureAction;
    }

    public static GetAboveTheFoldDataResponse fromWebResponse(WebResponse webResponse, String successAction, String failureAction)
            throws JSONException {
        if (webResponse == null) {
            throw new IllegalArgumentException("WebResponse must not be null");
        }

        // HTTP success is only the starting value; the checks below can still lower it to false.
        boolean success = webResponse.wasSuccessful();
        JSONArray entitlements = null;
        if (webResponse.wasSuccessful()) {
            // A body that is not valid JSON throws a JSONException to the caller instead of
            // producing a failed response.
            final JSONObject jsonResponse = new JSONObject(webResponse.getEntityBody());
            LOG.v("JSON response = %s", jsonResponse);
            // optJSONArray returns null when the key is absent or holds a non-array. For example,
            // a body of {"entitlements":{}} gives null, and the response becomes unsuccessful.
            entitlements = jsonResponse.optJSONArray("entitlements");
            if (entitlements == null) {
                success = false;
            }
        }

        return new GetAboveTheFoldDataResponse(success, entitlements, successAction, failureAction);
    }

    @Override
    public JSONArray getEntitlementsAsJSONArray() throws JSONException {
        // This can be null, so callers should check the success flag before reading the entries.
        return entitlements;
    }
}
