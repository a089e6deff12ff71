/*
 * Wraps the JSON object parsed from a web response body holding an ASIN's details. fromWebResponse
 * parses the body, and getAsinDetails hands back the whole object without further parsing.
 */
package com.amazon.mas.client.locker.service.appmgr;

import com.amazon.assertion.Assert;
import com.amazon.logging.Logger;
import com.amazon.mas.client.http.WebResponse;

import org.json.JSONException;
import org.json.JSONObject;

public class AppManagerAsinDetailsResponse {

    private static final Logger LOG = Logger.getLogger(AppManagerAsinDetailsResponse.class);

    private final JSONObject asinDetails;

    public AppManagerAsinDetailsResponse(JSONObject asinDetails) {
        Assert.notNull("asinDetails", asinDetails);
        this.asinDetails = asinDetails;
    }

    /**
     * Parse a web response into app asin details.
     *
     * @return non-null
     */
    public static AppManagerAsinDetailsResponse fromWebResponse(WebResponse webResponse)
            throws JSONException {
        Assert.notNull("webResponse", webResponse);
        // The entity body must be a JSON object; otherwise the org.json parser throws
        // JSONException to the caller and no response is built.
        JSONObject response = new JSONObject(webResponse.getEntityBody());
        LOG.v("JSON response='%s'", response);
        return new AppManagerAsinDetailsResponse(response);
    }

    public JSONObject getAsinDetails() {
        // Returns the wrapped object itself, so a caller's changes are seen by every other holder.
        return asinDetails;
    }
}
