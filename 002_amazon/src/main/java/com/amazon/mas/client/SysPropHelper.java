package com.amazon.mas.client;

import android.os.SystemProperties;

/**
 * A class which help read various system property settings. It's
 * fluent and easy to use.
 * 
 * <pre>
 * <code>
 * SysPropHelper.get("my.prop").getValue();
 * SysPropHelper.get("my.number").getValue("-1");
 * </code>
 * </pre>
 */
public final class SysPropHelper {
    private final String name;

    /**
     * Private constructor: instances come only from get(String).
     */
    private SysPropHelper(final String aName) {
        this.name = aName;
    }

    /**
     * Get the sys prop with the given name.
     * 
     * @param aName The sys prop to get.
     * @return a sys prop helper.
     */
    public static SysPropHelper get(final String aName) {
        // Makes a new helper each time. Nothing is cached, so each getValue() reads the current
        // property.
        return new SysPropHelper(aName);
    }

    /**
     * Get the value of this system property or an empty string if the value
     * is not present.
     * 
     * @return The value or an empty string.
     */
    public String getValue() {
        return this.getValue("");
    }

    /**
     * Get the value of this system property or a user defined default if the value is not present.
     * 
     * @param defaultValue the default value to return if the value is not present.
     * @return The value or the user defined default value.
     */
    public String getValue(final String defaultValue) {
        // android.os.SystemProperties is not part of the public SDK.
        return SystemProperties.get(this.name, defaultValue);
    }

}
