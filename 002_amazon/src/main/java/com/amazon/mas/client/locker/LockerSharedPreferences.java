/*
 * Wraps an injected SharedPreferences for locker data and passes every read and listener call
 * straight through to it. putString and putLong each open an editor, set one value and save it,
 * using commit or apply depending on the API level the constructor checked. remove and clearAll
 * always save with commit. edit() returns the underlying editor, so the caller decides how changes
 * made through it are saved.
 */
package com.amazon.mas.client.locker;

import android.content.SharedPreferences;
import android.os.Build;

import com.amazon.logging.Logger;

import java.util.Map;
import java.util.Set;

import javax.inject.Inject;
import javax.inject.Named;
import javax.inject.Singleton;

/**
 * SharedPreferences wrapper for locker data.
 */
@Singleton
public class LockerSharedPreferences implements SharedPreferences {
    private static final Logger LOG = Logger.getLogger(LockerSharedPreferences.class);

    private final SharedPreferences sharedPrefs;
    /**
     * This is set once, in the constructor, and is true only below API 9, where apply is not
     * available.
     */
    private boolean useCommit = false;

    @Inject
    public LockerSharedPreferences(@Named("lockerSharedPreferences") SharedPreferences unencryptedSharedPrefs) {
        this.sharedPrefs = unencryptedSharedPrefs;
        /**
         * SharedPreferences.Editor.apply() is only available from API level 9. In the case of
         * API level less than 9, use the SharedPreferences.Editor.commit() method after making
         * editing changes.
         */
        if (Build.VERSION.SDK_INT < 9) {
            useCommit = true;
            LOG.d("Andriod API is less than 9; must use SharedPreferences.Editor.commit() method.");
        }
    }

    @Override
    public boolean contains(String key) {
        return sharedPrefs.contains(key);
    }

    public void putString(String key, String value) {
        // Each call opens a fresh editor, so writing three keys this way performs three separate
        // saves.
        SharedPreferences.Editor sharedPrefEditor = sharedPrefs.edit().putString(key, value);
        if (useCommit) {
            sharedPrefEditor.commit();
        } else {
            // apply updates the in-memory values at once and writes to disk in the background;
            // nothing waits for that write here.
            sharedPrefEditor.apply();
        }
    }

    @Override
    public String getString(String key, String defaultValue) {
        return sharedPrefs.getString(key, defaultValue);
    }

    public void putLong(String key, long value) {
        SharedPreferences.Editor sharedPrefEditor = sharedPrefs.edit().putLong(key, value);
        if (useCommit) {
            sharedPrefEditor.commit();
        } else {
            sharedPrefEditor.apply();
        }
    }

    @Override
    public long getLong(String key, long defaultValue) {
       return sharedPrefs.getLong(key, defaultValue);
    }

    public void remove(String key) {
        // Unlike the put methods, this always commits synchronously and ignores useCommit; the
        // boolean that commit returns is dropped.
        sharedPrefs.edit().remove(key).commit();
    }

    public void clearAll() {
        // clear removes every key in the underlying preferences, including keys written by other
        // code through edit().
        sharedPrefs.edit().clear().commit();
        LOG.v("Cleared all of locker shared preferences");
    }

    // following are methods implements SharedPreferences interface

    @Override
    public Editor edit() {
        return sharedPrefs.edit();
    }

    @Override
    public Map<String, ?> getAll() {
        return sharedPrefs.getAll();
    }

    @Override
    public boolean getBoolean(String key, boolean defValue) {
        return sharedPrefs.getBoolean(key, defValue);
    }

    @Override
    public float getFloat(String key, float defValue) {
        return sharedPrefs.getFloat(key, defValue);
    }

    @Override
    public int getInt(String key, int defValue) {
        return sharedPrefs.getInt(key, defValue);
    }

    @Override
    public Set<String> getStringSet(String key, Set<String> defValue) {
        return sharedPrefs.getStringSet(key, defValue);
    }

    @Override
    public void registerOnSharedPreferenceChangeListener(
            OnSharedPreferenceChangeListener listener) {
        sharedPrefs.registerOnSharedPreferenceChangeListener(listener);
    }

    @Override
    public void unregisterOnSharedPreferenceChangeListener(
            OnSharedPreferenceChangeListener listener) {
        sharedPrefs.unregisterOnSharedPreferenceChangeListener(listener);
    }
}
