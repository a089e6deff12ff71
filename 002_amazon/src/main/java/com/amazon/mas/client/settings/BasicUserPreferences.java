/*
 * Stores typed user settings in the encrypted preferences and, on each write, may send a broadcast
 * through the non-local SecureBroadcastManager. Every setter has two forms. The two-argument form
 * asks the SyncPolicy about the key, and the three-argument form takes the decision as a
 * parameter. Every setter, and remove, goes through changed, which commits first and broadcasts
 * second. Getters read the preferences directly and never broadcast.
 */
package com.amazon.mas.client.settings;

import android.content.Intent;
import android.content.SharedPreferences;

import com.amazon.mas.client.security.broadcast.SecureBroadcastManager;
import com.amazon.mas.client.settings.sync.SyncPolicy;
import com.amazon.mas.client.util.persistence.EncryptedPreferences;

import javax.inject.Inject;
import javax.inject.Named;

/**
 * {@link UserPreferences} kept in the encrypted user settings file. A change that is synced (by
 * default as the {@link SyncPolicy} says) is broadcast under the settings permission as
 * {@link #ACTION_SETTING_CHANGED} with the key and the new value.
 */
public class BasicUserPreferences implements UserPreferences {

    public static final String ACTION_SETTING_CHANGED = "com.amazon.mas.client.settings.SETTING_CHANGED";
    public static final String EXTRA_KEY = "settingKey";
    public static final String EXTRA_VALUE = "settingValue";

    private final EncryptedPreferences preferences;
    private final SecureBroadcastManager broadcastManager;
    private final SyncPolicy syncPolicy;

    @Inject
    public BasicUserPreferences(
            @Named(UserPreferencesModule.USER_SETTINGS_SHARED_PREFERENCES_NAME) EncryptedPreferences preferences,
            @Named("non-local") SecureBroadcastManager broadcastManager, SyncPolicy syncPolicy) {
        this.preferences = preferences;
        this.broadcastManager = broadcastManager;
        this.syncPolicy = syncPolicy;
    }

    /**
     * Committing first means the value is already written by the time the broadcast is sent.
     */
    private void changed(SharedPreferences.Editor editor, String key, String value, boolean sync) {
        editor.commit();
        if (sync) {
            // The value always travels as a String. For example, setInt("k", 5) sends settingValue
            // "5", setBoolean sends "true" or "false", and remove sends null.
            broadcastManager.sendBroadcast(new Intent(ACTION_SETTING_CHANGED)
                    .putExtra(EXTRA_KEY, key).putExtra(EXTRA_VALUE, value));
        }
    }

    public void setBoolean(String key, boolean value) {
        // The sync decision is made once per call from the key alone. With DefaultSyncPolicy it is
        // always true.
        setBoolean(key, value, syncPolicy.shouldSync(key));
    }

    public void setBoolean(String key, boolean value, boolean sync) {
        // String.valueOf is used only for the broadcast; the stored form is whatever the encrypted
        // editor writes.
        changed(preferences.edit().putBoolean(key, value), key, String.valueOf(value), sync);
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        return preferences.getBoolean(key, defaultValue);
    }

    public void setInt(String key, int value) {
        setInt(key, value, syncPolicy.shouldSync(key));
    }

    public void setInt(String key, int value, boolean sync) {
        changed(preferences.edit().putInt(key, value), key, String.valueOf(value), sync);
    }

    public int getInt(String key, int defaultValue) {
        return preferences.getInt(key, defaultValue);
    }

    public void setLong(String key, long value) {
        setLong(key, value, syncPolicy.shouldSync(key));
    }

    public void setLong(String key, long value, boolean sync) {
        changed(preferences.edit().putLong(key, value), key, String.valueOf(value), sync);
    }

    public long getLong(String key, long defaultValue) {
        return preferences.getLong(key, defaultValue);
    }

    public void setFloat(String key, float value) {
        setFloat(key, value, syncPolicy.shouldSync(key));
    }

    public void setFloat(String key, float value, boolean sync) {
        changed(preferences.edit().putFloat(key, value), key, String.valueOf(value), sync);
    }

    public float getFloat(String key, float defaultValue) {
        return preferences.getFloat(key, defaultValue);
    }

    public void setString(String key, String value) {
        setString(key, value, syncPolicy.shouldSync(key));
    }

    public void setString(String key, String value, boolean sync) {
        // A null value reaches the editor's putString as null, which EncryptedPreferences' editor
        // turns into a removal. The broadcast then carries a null value.
        changed(preferences.edit().putString(key, value), key, value, sync);
    }

    public String getString(String key, String defaultValue) {
        return preferences.getString(key, defaultValue);
    }

    public boolean contains(String key) {
        return preferences.contains(key);
    }

    public void remove(String key) {
        // A removal is announced like any other change, with a null value, under the same per-key
        // sync decision.
        changed(preferences.edit().remove(key), key, null, syncPolicy.shouldSync(key));
    }
}
