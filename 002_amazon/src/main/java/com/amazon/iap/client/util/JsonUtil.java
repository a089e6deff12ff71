package com.amazon.iap.client.util;

import org.json.JSONObject;

public class JsonUtil {
    /**
     * Tests whether a JSON object represents JSON-null within a JSON object
     * @param obj
     * @return True if object is null or JSONObject.NULL, false otherwise
     */
    public static final boolean isJsonNull(final Object obj)
    {
        // A missing key (plain null) and the JSONObject.NULL sentinel both count as JSON-null.
        return (obj == null || obj == JSONObject.NULL);
    }

    /**
     * Returns an Object by key if it maps to an object which is not JSON-null.
     * @param obj
     * @param key
     * @return the mapped value, or null if it is missing or JSON-null
     * @see JsonUtil#isJsonNull(Object)
     */
    @SuppressWarnings("unchecked")
    public static final <T> T optGet(final JSONObject obj, final String key)
    {
        // The cast to T is unchecked. A wrong T fails with ClassCastException where the caller
        // uses the value, not here.
        return (!isJsonNull(obj.opt(key))) ? (T)obj.opt(key) : null;
    }
}
