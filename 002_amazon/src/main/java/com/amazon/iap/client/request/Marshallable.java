/*
 * toJson returns the live object, not a copy, so changes a caller makes through it change both the
 * body and the toString output.
 */
package com.amazon.iap.client.request;

import org.json.JSONObject;

/**
 * A request body: subclasses put their fields into {@code object}, which is sent as it is.
 */
public abstract class Marshallable {

    protected final JSONObject object = new JSONObject();

    public JSONObject toJson() {
        return object;
    }

    @Override
    public String toString() {
        return object.toString();
    }
}
