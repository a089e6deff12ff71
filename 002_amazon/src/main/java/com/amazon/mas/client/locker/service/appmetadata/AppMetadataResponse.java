/*
 * Carries the outcome of a metadata fetch: either parsed metadata with an optional state token, or
 * a failure with an optional cause. It also turns that outcome into the result broadcast intent.
 * fromWebResponse parses a reply into the success form and fromThowable builds the failure form.
 * toIntent picks one of four actions from the success flag and whether the caller is a sync.
 */
package com.amazon.mas.client.locker.service.appmetadata;

import android.content.Intent;
import android.os.Bundle;

import com.amazon.logging.Logger;
import com.amazon.mas.client.http.WebResponse;

import java.io.PrintWriter;
import java.io.StringWriter;

import org.json.JSONException;
import org.json.JSONObject;

public class AppMetadataResponse {

    private static final Logger LOG = Logger.getLogger(AppMetadataResponse.class);

    private final JSONObject metadata;

    private final JSONObject stateToken;

    private final boolean successful;

    private final Throwable throwable;

    /**
     * Only this constructor sets successful to true, and it rejects a null metadata object with
     * IllegalArgumentException.
     */
    public AppMetadataResponse(JSONObject metadata, JSONObject stateToken) {
        if (metadata == null) {
            this.successful = false;
            throw new IllegalArgumentException("Metadata must not be null");
        }
        this.metadata = metadata;
        this.stateToken = stateToken;
        this.successful = true;
        this.throwable = null;
    }

    public AppMetadataResponse(Throwable t) {
        this.throwable = t;
        this.successful = false;
        this.metadata = null;
        this.stateToken = null;
    }

    public JSONObject getMetadata() {
        return metadata;
    }

    public static AppMetadataResponse fromWebResponse(WebResponse webResponse) throws JSONException {
        if (webResponse == null)
            throw new IllegalArgumentException("WebResponse must not be null");

        // The entity body must parse as a JSON object. A missing or non-object metadata field
        // makes getJSONObject throw JSONException, while a missing or null stateToken just stays
        // null.
        JSONObject response = new JSONObject(webResponse.getEntityBody());
        LOG.v("JSON response = %s", response);

        JSONObject stateToken = null;
        if (!response.isNull("stateToken"))
            stateToken = response.getJSONObject("stateToken");

        return new AppMetadataResponse(response.getJSONObject("metadata"), stateToken);
    }

    protected static AppMetadataResponse fromThowable(Throwable throwable) {
        return new AppMetadataResponse(throwable);
    }

    protected Intent toIntent(Bundle extras, boolean isAppMetadataSync) {
        Intent intent = new Intent();
        // Extras are copied first, so the exception extras added below overwrite any keys of the
        // same name from the request.
        if (extras != null)
            intent.putExtras(extras);

        if (successful) {
            if(isAppMetadataSync)
                intent.setAction("com.amazon.mas.client.locker.service.appmetadata.APP_METADATA_SYNC_COMPLETE");
            else
                intent.setAction("com.amazon.mas.client.locker.service.appmetadata.APP_METADATA_COMPLETE");
        } else {
            if(isAppMetadataSync)
                intent.setAction("com.amazon.mas.client.locker.service.appmetadata.APP_METADATA_SYNC_FAILED");
            else
                intent.setAction("com.amazon.mas.client.locker.service.appmetadata.APP_METADATA_FAILED");
            // A failure with no throwable, such as the case where every requested ID already
            // exists, gets only the failed action. Otherwise the full stack trace is rendered to a
            // string through a PrintWriter.
            if (throwable != null) {
                intent.putExtra("appmetadata.exceptionClass", throwable.getClass().getName());
                intent.putExtra("appmetadata.exceptionMessage", throwable.getMessage());
                StringWriter sw = new StringWriter();
                PrintWriter pw = new PrintWriter(sw);
                throwable.printStackTrace(pw);
                intent.putExtra("appmetadata.exceptionStackTrace", sw.toString());
            }
        }
        return intent;
    }
}
