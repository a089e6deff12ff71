/*
 * Opens the Wi-Fi download limit screen from the settings activity and checks that the spinner
 * starts on the row of the stored 10 MB limit. It then picks another row and checks what was
 * stored and which service was started. The preferences are written through a WifiSettings
 * instance's userPreferences before the activity is built, so the screen reads them on its first
 * showing. The main looper is idled after each UI step, so posted work runs before the assertions.
 * A second activity is built at the end to read the Wi-Fi row's subheading on the menu.
 */
package com.amazon.mas.bamberg.settings.wifi;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.ViewGroup;
import android.widget.Spinner;
import android.widget.TextView;

import com.amazon.mas.bamberg.settings.R;
import com.amazon.mas.client.MASClientApplication;
import com.amazon.mas.client.TestDevice;
import com.amazon.mas.client.download.service.DownloadService;
import com.amazon.mas.client.settings.UserPreferences;
import com.amazon.venezia.settings.SettingsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

/**
 * The Wi-Fi download limit screen: the first showing picks the row of the stored limit; a chosen row
 * is stored as its index and its limit in bytes through the user preferences, and the download
 * service is poked to pick it up, and the menu's Wi-Fi row shows the limit.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MASClientApplication.class)
public class WifiSettingScreenTest {

    @Test
    public void chosenLimitIsStoredAndTheDownloadServicePoked() {
        TestDevice.installSignedApp();
        final UserPreferences prefs = new WifiSettings().userPreferences;
        // 10L * 1024 * 1024 is 10485760 bytes, and this value is expected to select spinner row 2.
        prefs.setLong("com.amazon.mas.client.framework.DownloadServiceImpl.downloadLimit", 10L * 1024 * 1024);
        final SettingsActivity activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        activity.onSettingSelected(new WiFiSettingsDetailFragment(), "wifi", "Wi-Fi");
        // Idling runs the fragment work posted by onSettingSelected, so the fragment can be found
        // in the content container on the next line.
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        final Fragment screen = activity.getSupportFragmentManager().findFragmentById(android.R.id.content);
        final Spinner spinner = (Spinner) screen.getView().findViewById(R.id.wifi_mb_limit_spinner);
        assertEquals(2, spinner.getSelectedItemPosition());

        // Row 3 is expected to be stored as index 3 and as 20L * 1024 * 1024 = 20971520 bytes.
        spinner.setSelection(3);
        Shadows.shadowOf(Looper.getMainLooper()).idle();

        assertEquals(3, prefs.getInt(WifiSettings.WIFI_LIMIT_PREFERENCES, -1));
        assertEquals(20L * 1024 * 1024, prefs.getLong("com.amazon.mas.client.framework.DownloadServiceImpl.downloadLimit", 0));
        // getNextStartedService consumes the queue. The loop skips starts for other services until
        // it reaches the one aimed at DownloadService. If none is found, poke is null and the next
        // assertion fails.
        Intent poke = Shadows.shadowOf(activity).getNextStartedService();
        while (poke != null && !DownloadService.class.getName().equals(poke.getComponent().getClassName())) {
            poke = Shadows.shadowOf(activity).getNextStartedService();
        }
        assertEquals("com.amazon.mas.client.download.NO_OPERATION", poke.getAction());

        // The settings menu's Wi-Fi row shows the stored limit.
        final Fragment menu = Robolectric.buildActivity(SettingsActivity.class).setup().get()
                .getSupportFragmentManager().findFragmentById(android.R.id.content);
        // The menu fragment's root view holds the rows in its first child. Each row carries its
        // group object as its tag, and the loop uses that tag to find the Wi-Fi row.
        final ViewGroup rows = (ViewGroup) ((ViewGroup) menu.getView()).getChildAt(0);
        String subheading = null;
        for (int i = 0; i < rows.getChildCount(); i++) {
            // If several rows match, the last one wins. If none matches, subheading stays null and
            // the assertion fails.
            if (rows.getChildAt(i).getTag() instanceof WifiSettingsGroup) {
                subheading = ((TextView) rows.getChildAt(i).findViewById(R.id.subheading)).getText().toString();
            }
        }
        // The 20 MB in the text matches the 20971520 bytes stored by the selection above.
        assertEquals("Downloads over 20 MB wait for Wi-Fi", subheading);
    }
}
