/*
 * Process-wide key/value settings with per-mode overrides. A subclass fills mKeyValueMap, calls
 * setDefaults to take mode from the "defaultMode" entry, and stores itself in sInstance;
 * getInstance throws until then. Lookups try key plus "." plus mode before the plain key, and
 * typed getters return the default when the key is absent or its value is null.
 */
package com.amazon.clouddrive.device.config;

import java.util.HashMap;

public abstract class Configuration {
    protected static Configuration sInstance = null;
    protected String customerId;
    protected String mode;
    protected HashMap<String, String> mKeyValueMap = new HashMap<String, String>();

    protected Configuration() {
    }

    /**
     * Runs while mode is still null, so the first key tried is "defaultMode.null" and then
     * "defaultMode".
     */
    protected void setDefaults() {
        mode = getString("defaultMode");
    }

    public static synchronized Configuration getInstance() {
        if (sInstance == null) {
            throw new RuntimeException("Configuration.getInstance: not initialized!");
        }
        return sInstance;
    }

    public boolean containsKey(String key) {
        // With mode "test", key "timeout" matches if either "timeout.test" or "timeout" exists.
        String modalKey = key + '.' + mode;
        return (mKeyValueMap.containsKey(modalKey) || mKeyValueMap.containsKey(key));
    }

    /**
     * A key mapped to null counts as contained, yet this returns false for it.
     */
    public boolean hasValueForKey(String key) {
        return (containsKey(key) && getValue(key) != null);
    }

    public String getValue(String key) {
        String modalKey = key + '.' + mode;
        // A modal entry wins even if its value is null; the plain key is not consulted then.
        return mKeyValueMap.containsKey(modalKey) ? mKeyValueMap.get(modalKey)
                : mKeyValueMap.get(key);
    }

    public String getString(String key) {
        return getString(key, null);
    }

    /**
     * Writes only the plain key, so an existing modal entry for the same key still shadows it.
     */
    public void setString(String key, String value) {
        mKeyValueMap.put(key, value);
    }

    public String getString(String key, String defaultValue) {
        return containsKey(key) ? getValue(key) : defaultValue;
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        boolean value = defaultValue;
        if (containsKey(key)) {
            String s = getValue(key);
            if (s != null) {
                // parseBoolean yields true only for "true" in any case; other text becomes false
                // without error.
                value = Boolean.parseBoolean(s);
            }
        }
        return value;
    }

    public int getInteger(String key, int defaultValue) {
        int value = defaultValue;
        if (containsKey(key)) {
            String s = getValue(key);
            if (s != null) {
                // Non-numeric text such as "abc" throws NumberFormatException instead of returning
                // the default.
                value = Integer.parseInt(s);
            }
        }
        return value;
    }

    public long getLong(String key, long defaultValue) {
        long value = defaultValue;
        if (containsKey(key)) {
            String s = getValue(key);
            if (s != null) {
                value = Long.parseLong(s);
            }
        }
        return value;
    }

    public String getCustomerId() {
        return customerId;
    }

    public void setCustomerId(String cid) {
        this.customerId = cid;
    }

    public String getMode() {
        return mode;
    }

    /**
     * Switches which overrides later lookups see; nothing cached needs refreshing.
     */
    public void setMode(String mode) {
        this.mode = mode;
    }
}
