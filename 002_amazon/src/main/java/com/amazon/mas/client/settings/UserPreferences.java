/*
 * Declares typed, string-keyed access to user settings. Boolean, int, long, float and String each
 * get a setter, a setter overload with an extra sync flag, and a getter that takes a fallback
 * value, and there are also key presence checks and removal.
 */
package com.amazon.mas.client.settings;

/**
 * Key-value storage for user settings.
 */
public interface UserPreferences {
    public void setBoolean(String key, boolean value);
    
    /**
     * Same as the two-argument setter, but the caller also passes a sync flag; this pair of
     * overloads repeats for every value type below.
     */
    public void setBoolean(String key, boolean value, boolean sync);

    public boolean getBoolean(String key, boolean defaultValue);
    
    public void setInt(String key, int value);
    
    public void setInt(String key, int value, boolean sync);

    public int getInt(String key, int defaultValue);

    public void setLong(String key, long value);

    public void setLong(String key, long value, boolean sync);

    public long getLong(String key, long defaultValue);
    
    public void setFloat(String key, float value);
    
    public void setFloat(String key, float value, boolean sync);

    public float getFloat(String key, float defaultValue);
    
    public void setString(String key, String value);
    
    public void setString(String key, String value, boolean sync);

    public String getString(String key, String defaultValue);
    
    public boolean contains(String key);

    public void remove(String key);

}
