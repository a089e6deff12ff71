package com.amazon.mas.client.locker.service.lockersync;

import com.amazon.logging.Logger;
import com.amazon.mas.client.http.WebResponse;
import com.amazon.mas.util.MASArrays;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One page of entitlements from the server, with the token and the hasMore flag used to go on
 * syncing.
 */
public class SyncEntitlementsResponse extends LockerSyncResponse
    implements EntitlementSupplyingResponse {

    private static final Logger LOG = Logger.getLogger(SyncEntitlementsResponse.class);

    private final String token;
    private final JSONArray entitlements;

    // Indicates whether there are more pages available
    private final boolean hasMore;

    /**
     * Constructs a successful response.
     *
     * @param syncToken can be null.
     * @param entitlements Must not be null.
     * @param hasMore Whether more data is available
     * @param successAction the intent action sent on synchronization success
     * @param failureAction the intent action sent on synchronization failure.
     * @param retryIntervals the retry intervals for the calling service to use.
     */
    SyncEntitlementsResponse(String syncToken,
                             JSONArray entitlements,
                             boolean hasMore,
                             String successAction,
                             String failureAction,
                             long[] retryIntervals) {
        // The exception means this object is never handed out, so successful = false is never
        // seen.
        if (entitlements == null) {
            successful = false;
            throw new IllegalArgumentException("Results must not be null");
        }
        this.entitlements = entitlements;
        this.token = syncToken;
        this.hasMore = hasMore;
        successful = true;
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
     * @return The syncToken value as provided by the server.
     */
    public String getToken() {
        return this.token;
    }

    /*
     * (non-Javadoc)
     *
     * @see com.amazon.mas.client.locker.service.lockersync.
     *      EntitlementSupplyingResponse#getEntitlementsAsJSONArray()
     */
    @Override
    public JSONArray getEntitlementsAsJSONArray() throws JSONException { 
        // Returns the stored array itself, so changes the caller makes are seen by later callers.
        return entitlements;
    }

    /**
     * Constructs an instance from a web response.
     *
     * @param webResponse Must not be null
     * @return a new instance.
     * @throws JSONException if there is a problem parsing the provided
     *           webResponse. This is generally the result of the server
     *           returning unexpected JSON.
     */
    public static SyncEntitlementsResponse fromWebResponse(WebResponse webResponse,
                                                           String successAction,
                                                           String failureAction,
                                                           long[] retryIntervals)
        throws JSONException {
        if (webResponse == null) {
            throw new IllegalArgumentException("WebResponse must not be null");
        }
        // The body must be a JSON object; any other body throws JSONException.
        final JSONObject response = new JSONObject(webResponse.getEntityBody());

        // Logs the whole response, entitlements included, at verbose level.
        LOG.v("JSON response = %s", response);
        // optBoolean gives false when hasMore is missing, so a missing flag ends paging. syncToken
        // and entitlements, by contrast, throw JSONException when absent.
        final boolean hasMore = response.optBoolean("hasMore");
        return new SyncEntitlementsResponse(response.getString("syncToken"),
                                            response.getJSONArray("entitlements"),
                                            hasMore,
                                            successAction,
                                            failureAction,
                                            retryIntervals);
    }

    /**
     * False also when the server left the flag out.
     */
    public boolean hasMore() {
        return hasMore;
    }
}
