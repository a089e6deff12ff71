// Stand-in for the video app's shared utilities: drops JSON null members, in nested objects too.
package com.amazon.avod.util;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class JSONUtils {
    private JSONUtils() {
    }

    public static void removeNullValuesFromJSONObject(final JSONObject object) {
        final List<String> nullKeys = new ArrayList<String>();
        for (final Iterator<String> keys = object.keys(); keys.hasNext(); ) {
            final String key = keys.next();
            final Object value = object.opt(key);
            if (value == null || value == JSONObject.NULL) {
                nullKeys.add(key);
            } else if (value instanceof JSONObject) {
                removeNullValuesFromJSONObject((JSONObject) value);
            }
        }
        for (final String key : nullKeys) {
            object.remove(key);
        }
    }
}
