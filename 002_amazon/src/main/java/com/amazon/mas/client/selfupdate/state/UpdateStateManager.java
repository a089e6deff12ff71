/*
 * Reads and writes three keys in the self-update file, and each setter commits its own edit before
 * returning. Getters return null when a key was never written or has been cleared. clear removes
 * only these three keys and leaves any other entry in the file.
 */
package com.amazon.mas.client.selfupdate.state;

import android.content.SharedPreferences;

import javax.inject.Inject;
import javax.inject.Named;

/**
 * The state of the self update in progress, kept in the self-update preferences: its state
 * ("downloading", "ready"), the version being fetched and where its APK was downloaded to.
 */
public class UpdateStateManager {
    private static final String KEY_STATE = "selfUpdate.state";
    private static final String KEY_VERSION = "selfUpdate.version";
    private static final String KEY_DOWNLOAD_PATH = "selfUpdate.downloadPath";

    private final SharedPreferences prefs;

    @Inject
    public UpdateStateManager(@Named("selfUpdateSharedPreferences") final SharedPreferences prefs) {
        this.prefs = prefs;
    }

    public String getState() {
        return prefs.getString(KEY_STATE, null);
    }

    public void setState(final String state) {
        // commit writes synchronously, so the value is stored once the call returns. Calling
        // setState and then setVersion makes two separate writes, not one atomic update.
        prefs.edit().putString(KEY_STATE, state).commit();
    }

    public String getVersion() {
        return prefs.getString(KEY_VERSION, null);
    }

    public void setVersion(final String version) {
        prefs.edit().putString(KEY_VERSION, version).commit();
    }

    public String getDownloadPath() {
        return prefs.getString(KEY_DOWNLOAD_PATH, null);
    }

    public void setDownloadPath(final String downloadPath) {
        prefs.edit().putString(KEY_DOWNLOAD_PATH, downloadPath).commit();
    }

    public void clear() {
        prefs.edit().remove(KEY_STATE).remove(KEY_VERSION).remove(KEY_DOWNLOAD_PATH).commit();
    }
}
