/*
 * Stand-in for the shopping app's persistent key-value store (outside code), kept in shared
 * preferences.
 */
package com.amazon.rio.j2me.client.persistence;

import android.content.SharedPreferences;

public class DataStore {
    private final SharedPreferences mPreferences;

    public DataStore(SharedPreferences preferences) {
        mPreferences = preferences;
    }

    public int getInt(String key) {
        return mPreferences.getInt(key, 0);
    }

    public void putInt(String key, int value) {
        mPreferences.edit().putInt(key, value).commit();
    }
}
