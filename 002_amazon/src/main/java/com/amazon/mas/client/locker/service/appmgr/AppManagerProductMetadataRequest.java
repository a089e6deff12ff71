package com.amazon.mas.client.locker.service.appmgr;

import android.text.TextUtils;

import com.amazon.assertion.Assert;

import java.util.Collection;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Request for the product metadata of a set of asins.
 */
public class AppManagerProductMetadataRequest {
    private final String stateToken;
    private Collection<String> asins;

    /**
     * Constructor
     * @param asins the asins to request, must not be empty
     * @param stateToken optional state token added to the request body
     *
     * Note: It is valid for stateToken to be null.
     */
    public AppManagerProductMetadataRequest(Collection<String> asins, String stateToken) {
        // A null collection throws on toArray before the check runs. An empty one fails the
        // assert.
        Assert.notEmpty("asins", asins.toArray());
        // The collection is kept by reference, so later changes to it appear in toJson.
        this.asins = asins;
        this.stateToken = stateToken;
    }

    protected JSONObject toJson() throws JSONException {
        JSONObject request = new JSONObject();
        JSONObject body = new JSONObject();
        body.put("asins", new JSONArray(this.asins));
        // A null or empty token is left out. The result has the shape
        // {"body":{"asins":[...],"stateToken":...}}.
        if(!TextUtils.isEmpty(this.stateToken)) {
            body.put("stateToken", this.stateToken);
        }
        request.put("body", body);
        return request;
    }

}
