package com.amazon.mas.client.settings;

import com.amazon.mas.client.util.persistence.EncryptedPreferences;

import javax.inject.Inject;
import javax.inject.Named;

/**
 * UserPreferences kept in the encrypted user-settings preferences file.
 */
public class BasicUserPreferences implements UserPreferences {
    private final EncryptedPreferences preferences;

    @Inject
    public BasicUserPreferences(@Named(UserPreferencesModule.USER_SETTINGS_SHARED_PREFERENCES_NAME) EncryptedPreferences preferences) {
        this.preferences = preferences;
    }

    @Override
    public void setBoolean(String key, boolean value) {
        setBoolean(key, value, true);
    }

    @Override
    public void setBoolean(String key, boolean value, boolean sync) {
        preferences.edit().putBoolean(key, value).commit();
    }

    @Override
    public boolean getBoolean(String key, boolean defaultValue) {
        return preferences.getBoolean(key, defaultValue);
    }

    @Override
    public void setInt(String key, int value) {
        setInt(key, value, true);
    }

    @Override
    public void setInt(String key, int value, boolean sync) {
        preferences.edit().putInt(key, value).commit();
    }

    @Override
    public int getInt(String key, int defaultValue) {
        return preferences.getInt(key, defaultValue);
    }

    @Override
    public void setLong(String key, long value) {
        setLong(key, value, true);
    }

    @Override
    public void setLong(String key, long value, boolean sync) {
        preferences.edit().putLong(key, value).commit();
    }

    @Override
    public long getLong(String key, long defaultValue) {
        return preferences.getLong(key, defaultValue);
    }

    @Override
    public void setFloat(String key, float value) {
        setFloat(key, value, true);
    }

    @Override
    public void setFloat(String key, float value, boolean sync) {
        preferences.edit().putFloat(key, value).commit();
    }

    @Override
    public float getFloat(String key, float defaultValue) {
        return preferences.getFloat(key, defaultValue);
    }

    @Override
    public void setString(String key, String value) {
        setString(key, value, true);
    }

    @Override
    public void setString(String key, String value, boolean sync) {
        preferences.edit().putString(key, value).commit();
    }

    @Override
    public String getString(String key, String defaultValue) {
        return preferences.getString(key, defaultValue);
    }

    @Override
    public boolean contains(String key) {
        return preferences.contains(key);
    }

    @Override
    public void remove(String key) {
        preferences.edit().remove(key).commit();
    }
}
