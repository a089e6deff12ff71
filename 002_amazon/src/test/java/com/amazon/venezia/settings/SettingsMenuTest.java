/*
 * Checks the settings menu inside the full MASClientApplication rather than TestApplication. The
 * menu fragment's first child lists one row per group, and each row's tag is its group object,
 * found by simple class name. Clicking a row and idling the main looper replaces the content
 * fragment with that group's screen. The second test installs a package with the non-syncing
 * appstore name and turns on the legacy block, which SyncSettingsHelper keeps until it is reset in
 * finally.
 */
package com.amazon.venezia.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.amazon.mas.bamberg.settings.SettingsFragment;
import com.amazon.mas.client.MASClientApplication;
import com.amazon.mas.client.TestDevice;
import com.amazon.venezia.guide.syncsettings.SyncSettingsHelper;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/**
 * The settings menu in its host: one row per available group; a row opens its group's screen;
 * with a non-syncing appstore installed, the 3P app settings' rows are blocked.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MASClientApplication.class)
public class SettingsMenuTest {

    @Test
    public void menuShowsARowPerGroupAndARowOpensItsScreen() {
        TestDevice.installSignedApp();
        final ActivityController<SettingsActivity> controller = Robolectric.buildActivity(SettingsActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), SettingsActivity.class)).setup();
        final SettingsActivity activity = controller.get();
        // Idling runs the posted fragment transactions, so the content fragment is the menu.
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        final Fragment menu = activity.getSupportFragmentManager().findFragmentById(android.R.id.content);
        assertTrue(menu instanceof SettingsFragment);

        final List<View> rows = new ArrayList<View>();
        final ViewGroup list = (ViewGroup) ((ViewGroup) menu.getView()).getChildAt(0);
        for (int i = 0; i < list.getChildCount(); i++) {
            rows.add(list.getChildAt(i));
        }
        // The row count is in the message so a failure shows how many rows appeared.
        assertTrue("rows: " + rows.size(), rows.size() >= 3);
        View wifiRow = null;
        for (final View row : rows) {
            final CharSequence heading = ((TextView) row.findViewById(com.amazon.mas.bamberg.settings.R.id.heading)).getText();
            // Every row must have a non-empty heading, not just the Wi-Fi row.
            assertTrue(heading.length() > 0);
            if (row.getTag().getClass().getSimpleName().equals("WifiSettingsGroup")) {
                wifiRow = row;
            }
        }
        assertNotNull(wifiRow);

        // Clicking the Wi-Fi row must put WiFiSettingsDetailFragment in the content container.
        wifiRow.performClick();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        final Fragment screen = activity.getSupportFragmentManager().findFragmentById(android.R.id.content);
        assertTrue(String.valueOf(screen), screen.getClass().getSimpleName().equals("WiFiSettingsDetailFragment"));
    }

    @Test
    public void aNonSyncingAppstoreBlocksThe3PAppSettingRows() {
        TestDevice.installSignedApp();
        // A PackageInfo with only the package name is enough for the package manager to list it as
        // installed.
        final PackageInfo legacy = new PackageInfo();
        legacy.packageName = SyncSettingsHelper.NON_SYNCING_APPSTORE_PACKAGE;
        Shadows.shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(legacy);
        // The block is switched on explicitly and switched off in finally so that it does not
        // reach later tests.
        SyncSettingsHelper.setLegacyBlockEnabled(true);
        try {
            final SettingsActivity activity = Robolectric.buildActivity(SettingsActivity.class,
                    new Intent(RuntimeEnvironment.getApplication(), SettingsActivity.class)).setup().get();
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            final ViewGroup list = (ViewGroup) ((ViewGroup) activity.getSupportFragmentManager()
                    .findFragmentById(android.R.id.content).getView()).getChildAt(0);
            View personalizationRow = null;
            for (int i = 0; i < list.getChildCount(); i++) {
                // The last row whose tag class matches is kept.
                if (list.getChildAt(i).getTag().getClass().getSimpleName().equals("PersonalizationSettingsGroup")) {
                    personalizationRow = list.getChildAt(i);
                }
            }
            // The blocked row's subheading gives the reason instead of its usual text.
            assertEquals("Sync settings appstore update required",
                    ((TextView) personalizationRow.findViewById(com.amazon.mas.bamberg.settings.R.id.subheading)).getText().toString());

            personalizationRow.performClick();
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            // Clicking a blocked row opens BlockedSettingFragment instead of the personalization
            // screen.
            assertEquals("BlockedSettingFragment", activity.getSupportFragmentManager()
                    .findFragmentById(android.R.id.content).getClass().getSimpleName());
        } finally {
            SyncSettingsHelper.setLegacyBlockEnabled(false);
        }
    }
}
