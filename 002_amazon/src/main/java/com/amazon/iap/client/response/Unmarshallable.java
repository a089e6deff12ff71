/*
 * A null argument is replaced with an empty object, so toJson is non-null once fromJson has run;
 * before that it returns null.
 */
package com.amazon.iap.client.response;

import org.json.JSONObject;

/**
 * A response body: subclasses read their fields in {@link #fromJson(JSONObject)} after calling it
 * here, which keeps the whole object.
 */
public abstract class Unmarshallable {

    protected JSONObject object;

    public void fromJson(JSONObject object) {
        this.object = object == null ? new JSONObject() : object;
    }

    public JSONObject toJson() {
        return object;
    }
}
