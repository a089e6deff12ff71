package com.amazon.banjo.common;

import android.os.SystemProperties;

/**
 * Parse sys props into easier usable types.
 */
public class SysProps {

    /**
     * Look up a system property as a boolean.
     *
     * @param propName the property name
     * @param defaultValue the default to return if not found
     * @return the parsed value, or defaultValue if the property is unset or empty
     */
    public static boolean getBoolean(final String propName, boolean defaultValue) {
        final String stringVal = SystemProperties.get(propName, null);

        if (stringVal != null && !stringVal.isEmpty()) {
            // Only "true", in any case, gives true. Any other non-empty value, such as "1" or
            // "yes", gives false rather than the default.
            return Boolean.parseBoolean(stringVal);
        } else {
            return defaultValue;
        }

    }
}
