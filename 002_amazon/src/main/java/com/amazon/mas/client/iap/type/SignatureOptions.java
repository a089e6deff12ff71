/*
 * Wraps a string map of signature data after checking that the map and all its values are
 * non-null.
 */
package com.amazon.mas.client.iap.type;

import java.util.Map;

import org.apache.commons.lang.Validate;

/**
 * Holds signature data as a map without null values.
 *
 */
public class SignatureOptions {
    private final Map<String, String> data;

    public SignatureOptions(final Map<String, String> data) {
        Validate.notNull(data, String.format("%s can not be null.", "data"));
        // Only values are checked, so null keys pass; the caller's map is kept without a copy, so
        // the check covers construction time only.
        Validate.noNullElements(data.values(), String.format("%s can not have null elements.", "data"));
        this.data = data;
    }

    public Map<String, String> getData() {
        return data;
    }

}
