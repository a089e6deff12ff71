/*
 * Builds BasicUserPreferences by hand from UserPreferencesModule's providers and registers a
 * receiver for ACTION_SETTING_CHANGED on the module's SecureBroadcastManager. It writes one synced
 * int and one unsynced boolean. Then it checks the values read back, what the raw
 * shared-preferences file holds under the same name, and which change was announced.
 */
package com.amazon.mas.client.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;

import com.amazon.mas.client.MASClientApplication;
import com.amazon.mas.client.security.broadcast.SecureBroadcastManager;
import com.amazon.mas.client.util.encryption.SimpleObfuscator;
import com.amazon.mas.client.util.persistence.EncryptedPreferences;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

/**
 * User preferences as the settings screens store them: kept encrypted in the user-settings file and,
 * when synced, announced under the settings permission; an unsynced change is not announced.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MASClientApplication.class)
public class BasicUserPreferencesTest {

    @Test
    public void storedSettingsAreEncryptedAndSyncedChangesAnnounced() throws Exception {
        final Context app = RuntimeEnvironment.getApplication();
        final UserPreferencesModule module = new UserPreferencesModule();
        // The encrypted file is built from the package name; reads through prefs decode it, while
        // the raw read at the end sees only the stored form.
        final EncryptedPreferences file = module.providesSharedPreferences(app, new SimpleObfuscator(app.getPackageName()));
        final SecureBroadcastManager broadcasts = module.provideBroadcastManager(app);
        // The module's default sync policy is what makes the two-argument setInt count as a synced
        // change that gets announced.
        final UserPreferences prefs = new BasicUserPreferences(file, broadcasts, module.provideDefaultSyncPolicy());
        final List<Intent> announced = new ArrayList<Intent>();
        broadcasts.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                announced.add(intent);
            }
        }, new IntentFilter(BasicUserPreferences.ACTION_SETTING_CHANGED));

        prefs.setInt("wifiDownloadLimitMb", 50);
        // The third argument false marks this write as unsynced, so it is stored (contains is
        // true) but not announced, which keeps the announced count at 1.
        prefs.setBoolean("notifyOnUpdate", false, false);
        // The receiver's deliveries are run by idling the main looper, so the announced list is
        // read only after this call.
        Shadows.shadowOf(Looper.getMainLooper()).idle();

        assertEquals(50, prefs.getInt("wifiDownloadLimitMb", 0));
        assertTrue(prefs.contains("notifyOnUpdate"));
        // The raw file must not return "50" under the plain key. If the key itself is stored
        // encoded, getString returns null, and "50".equals(null) is false, so the assertion also
        // passes.
        assertFalse("50".equals(app.getSharedPreferences(UserPreferencesModule.USER_SETTINGS_SHARED_PREFERENCES_NAME, 0)
                .getString("wifiDownloadLimitMb", null)));
        assertEquals(1, announced.size());
        assertEquals("wifiDownloadLimitMb", announced.get(0).getStringExtra(BasicUserPreferences.EXTRA_KEY));
        // The int 50 is announced as the string "50" in EXTRA_VALUE, next to its key in EXTRA_KEY.
        assertEquals("50", announced.get(0).getStringExtra(BasicUserPreferences.EXTRA_VALUE));
    }
}
