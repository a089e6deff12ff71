/*
 * Holds one ASIN and serializes it as a request of the form {"body": {"asin": value}}.
 */
package com.amazon.mas.client.locker.service.appmgr;

import com.amazon.assertion.Assert;

import org.json.JSONException;
import org.json.JSONObject;

public class AppManagerAsinDetailsRequest {

    private String asin;

    public AppManagerAsinDetailsRequest(String asin) {
        // The ASIN is checked once here, not in toJson.
        Assert.notEmpty("asin", asin);
        this.asin = asin;
    }

    /**
     * Create JSON from the request
     */
    public JSONObject toJson() throws JSONException {
        JSONObject request = new JSONObject();
        JSONObject body = new JSONObject();
        body.put("asin", asin);
        request.put("body", body);
        return request;
    }
}
