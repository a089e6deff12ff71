/*
 * Declares three ways to build an AbstractWebRequest: from JSON, from a method and URL, or from
 * those plus a retry count.
 */
package com.amazon.mas.client.http;

import org.json.JSONException;
import org.json.JSONObject;

public interface WebRequestFactory {
    
    public AbstractWebRequest fromJSON(JSONObject requestJson) throws JSONException;
    
    public AbstractWebRequest fromMethodUrl(String method, String url);

    public AbstractWebRequest fromMethodUrlRetries(String method, String url, int retries);
}
