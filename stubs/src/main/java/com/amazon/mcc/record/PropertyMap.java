// Stand-in for the maker's record library (com.amazon.mcc.record): a map of named record properties.
package com.amazon.mcc.record;

import java.util.HashMap;

public class PropertyMap extends HashMap<String, Object> {
    /** The value under the key if it is of the given type, else null. */
    public <T> T getAsClass(Class<T> type, String key) {
        final Object value = get(key);
        return type.isInstance(value) ? type.cast(value) : null;
    }
}
