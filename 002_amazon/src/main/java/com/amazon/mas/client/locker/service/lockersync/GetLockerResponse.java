package com.amazon.mas.client.locker.service.lockersync;

import com.amazon.logging.Logger;
import com.amazon.mas.client.http.WebResponse;
import com.amazon.mas.util.MASArrays;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetLockerResponse extends LockerSyncResponse {
    private static final Logger LOG = Logger.getLogger(LockerSyncResponse.class);

    private final JSONArray results;
    /**
     * Protected and not final. A replacement object must hold a "cursor" key, or getCursor's
     * getString throws JSONException.
     */
    protected JSONObject cursor;

    /**
     * A null results array is rejected, and every response built here is marked successful.
     */
    GetLockerResponse(
            final JSONArray pResults,
            final JSONObject pCursor,
            final String successAction,
            final String failureAction,
            final long[] retryIntervals) {
        if (pResults == null) {
            successful = false;
            throw new IllegalArgumentException("Results must not be null");
        }
        results = pResults;
        cursor = pCursor;
        this.successful = true;
        this.throwable = null;
        this.successAction = successAction;
        this.failureAction = failureAction;
        if (retryIntervals != null) {
            this.retryIntervals = MASArrays.copyOf(retryIntervals);
        } else {
            this.retryIntervals = null;
        }
    }

    /**
     * @return the JSONArray containing results
     * @throws org.json.JSONException
     */
    public JSONArray getResultsAsJSONArray() throws JSONException {
        return results;
    }

    /**
     * @return the cursor string, or null if there is no cursor
     * @throws org.json.JSONException
     */
    public String getCursor() throws JSONException {
        String cursorByeBye = null;
        if (cursor != null) {
            cursorByeBye = cursor.getString("cursor");
        }

        return cursorByeBye;
    }

    /**
     * Get a GetLockerResponse based on the given WebResponse
     *
     * @param webResponse the web response
     * @param successAction optional success action for the response
     * @param failureAction optional failure action for the response
     * @param overriddenRetryIntervals retry intervals for failed requests
     * @return a locker response based on the HTTP response
     * @throws org.json.JSONException if there's a problem parsing the JSON
     */
    public static GetLockerResponse fromWebResponse(
            final WebResponse webResponse,
            final String successAction,
            final String failureAction,
            final long[] overriddenRetryIntervals) throws JSONException {
        if (webResponse == null) {
            throw new IllegalArgumentException("WebResponse must not be null");
        }
        final JSONObject jsonResponse = new JSONObject(webResponse.getEntityBody());
        LOG.v("JSON response = %s", jsonResponse);

        JSONObject cursor = null;
        // isNull is true both for a missing key and for a JSON null, so either case leaves the
        // response with no cursor.
        if (!jsonResponse.isNull("cursor")) {
            // Stored as a one-key object so that getCursor can read it back under "cursor".
            cursor = new JSONObject();
            cursor.put("cursor", jsonResponse.getString("cursor"));
        }

        return new GetLockerResponse(
                jsonResponse.getJSONArray("results"),
                cursor,
                successAction,
                failureAction,
                overriddenRetryIntervals);
    }

}
