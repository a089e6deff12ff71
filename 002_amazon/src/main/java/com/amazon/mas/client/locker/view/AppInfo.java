/*
 * Wraps one JSON object, keyed by enum constant name, for reading a locker row.
 */
package com.amazon.mas.client.locker.view;

import org.json.JSONObject;

/**
 * One row of a locker query: its attributes' values, keyed by the attribute's name.
 */
public class AppInfo {
    private final JSONObject values;

    public AppInfo(final JSONObject values) {
        this.values = values;
    }

    /**
     * @return the attribute's value (a String, or a Long for numeric attributes), or null if the
     *         row has none.
     */
    public Object get(final Attribute attribute) {
        return values.opt(attribute.name());
    }

    @SuppressWarnings("unchecked")
    public <T> T get(final Attribute attribute, final T defaultValue) {
        final Object value = values.opt(attribute.name());
        // The cast is unchecked: a default of the wrong type, such as an Integer for a numeric
        // attribute stored as a Long, fails only when the caller assigns the value.
        return value == null ? defaultValue : (T) value;
    }

    public JSONObject toJSON() {
        // Returns the wrapped object itself, so changes to it show through get.
        return values;
    }

    @Override
    public String toString() {
        return values.toString();
    }
}
