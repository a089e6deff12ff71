package com.amazon.mas.client.locker.service.lockersync;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Represents the asin info expected in getLockerMetadata
 * {
 *      "asin": "B000000000",
 *      "contentId": "CONTENT0000001",
 *      "hash": "1234"
 * }
 */
public class  AsinInfoForGetLockerMetadata {

    private final String asin;
    private final String contentId;
    private final String hash;

    public AsinInfoForGetLockerMetadata(String asin, String contentId, String hash) {
        this.asin = asin;
        this.contentId = contentId;
        this.hash = hash;
    }

    /**
     * Converts the fields of this object into a JSON Object
     * @return the asin, contentId and hash as a JSON object
     * @throws org.json.JSONException
     */
    public JSONObject toJson() throws JSONException {
        // JSONObject.put with a null value removes the key, so a null asin, contentId or hash is
        // left out of the object rather than written as a JSON null.
        final JSONObject asinInfoJSON = new JSONObject();
        asinInfoJSON.put("asin", asin);
        asinInfoJSON.put("contentId", contentId);
        asinInfoJSON.put("hash", hash);
        return asinInfoJSON;
    }
}
