/*
 * Holds the content IDs and the optional state token for one metadata request, and serializes them
 * into a JSON request object.
 */
package com.amazon.mas.client.locker.service.appmetadata;

import android.content.Intent;
import android.text.TextUtils;

import java.util.Collection;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AppMetadataRequest {

    private Collection<String> contentIDs;

    private final String stateToken;

    public AppMetadataRequest(Collection<String> contentIDs, String stateToken) {
        // Rejects a null or empty ID collection, which also covers an intent that lacks the ID
        // extra.
        if(contentIDs == null || contentIDs.size() == 0)
            throw new IllegalArgumentException("Must have at least one content ID.");
        this.contentIDs = contentIDs;
        this.stateToken = stateToken;
    }

    /**
     * Unlike the constructor, this performs no check; handleIntent uses it to swap in each batch.
     */
    public void setContentIDs(Collection<String> contentIDs) {
        this.contentIDs = contentIDs;
    }

    public Collection<String> getContentIDs() {
        return contentIDs;
    }

    protected static AppMetadataRequest fromIntent(Intent intent) {
        if(intent == null) throw new IllegalArgumentException("Intent must not be null");

        return new AppMetadataRequest(
                intent.getStringArrayListExtra("appmetadata.contendIds"),
                intent.getStringExtra("appmetadata.stateToken"));
    }

    public JSONObject toJson() throws JSONException {
        // Example: IDs [A, B] with token T give
        // {"body":{"contentIds":["A","B"],"stateToken":"T"},"authenticated":false}. A null or
        // empty token leaves stateToken out.
        JSONObject request = new JSONObject();
        JSONObject body = new JSONObject();
        body.put("contentIds", new JSONArray(contentIDs));
        if(!TextUtils.isEmpty(stateToken))
            body.put("stateToken", stateToken);
        request.put("body", body);
        request.put("authenticated", false);
        return request;
    }
}
