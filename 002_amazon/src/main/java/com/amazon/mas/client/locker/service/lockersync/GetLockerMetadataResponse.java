package com.amazon.mas.client.locker.service.lockersync;

import com.amazon.logging.Logger;
import com.amazon.mas.client.http.WebResponse;
import com.amazon.mas.util.MASArrays;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetLockerMetadataResponse extends LockerSyncResponse {
    private static final Logger LOG = Logger.getLogger(GetLockerMetadataResponse.class);

    private final JSONArray metadata;
    private final JSONObject errors;

    GetLockerMetadataResponse(
            final JSONArray pMetadata,
            final JSONObject pErrors,
            final String successAction,
            final String failureAction,
            final long[] retryIntervals) {
        // A null array is rejected, so every response that does get built is successful.
        if (pMetadata == null) {
            successful = false;
            throw new IllegalArgumentException("Results must not be null");
        }
        metadata = pMetadata;
        errors = pErrors;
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
     * @return the JSONArray containing metadata
     */
    public JSONArray getMetadataAsJSONArray() {
        return metadata;
    }

    /**
     * @return the JSONObject containing errors
     */
    public JSONObject getErrors(){
        return errors;
    }

    /**
     * Get a GetLockerMetadataResponse based on the given WebResponse
     *
     * @param webResponse the web response
     * @param successAction optional success action for the response
     * @param failureAction optional failure action for the response
     * @param overriddenRetryIntervals retry intervals for failed requests
     * @return a metadata response based on the HTTP response
     * @throws org.json.JSONException if there's a problem parsing the JSON
     */
    public static GetLockerMetadataResponse fromWebResponse(
            final WebResponse webResponse,
            final String successAction,
            final String failureAction,
            final long[] overriddenRetryIntervals) throws JSONException {
        // Rejects a null response before parsing.
        if (webResponse == null) {
            throw new IllegalArgumentException("WebResponse must not be null");
        }
        // The body is parsed without checking wasSuccessful. getJSONArray and getJSONObject throw
        // JSONException when metadataChanges or errors is missing or has the wrong type, so
        // neither is null after this.
        final JSONObject jsonResponse = new JSONObject(webResponse.getEntityBody());
        LOG.v("JSON response = %s", jsonResponse);

        return new GetLockerMetadataResponse(
                jsonResponse.getJSONArray("metadataChanges"),
                jsonResponse.getJSONObject("errors"),
                successAction,
                failureAction,
                overriddenRetryIntervals);
    }

}
