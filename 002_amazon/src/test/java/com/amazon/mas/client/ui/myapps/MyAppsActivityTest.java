/*
 * Seeds the locker content provider with app rows and matching entitlements, builds MyAppsActivity
 * and reads rows from each tab's list adapter once its loader has filled it. setUp signs in the
 * "myapps" customer and inserts B070, installed at 7.0, and B071, not installed; tearDown stops
 * the server and signs out so the next test starts without an account. listOf polls the fragment
 * manager for the fragment whose screentype argument matches and whose list has rows. title
 * inflates a single row to read its title.
 */
package com.amazon.mas.client.ui.myapps;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.ContentValues;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.amazon.mas.client.LockerTestSupport;
import com.amazon.mas.client.locker.LockerContract;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowApplication;

import standin.deviceservice.DeviceServiceStandIn;

/**
 * My Apps: the screen opens on the device tab, which lists the signed-in customer's installed apps
 * from the locker; the cloud tab lists every available app, the updates tab the installed ones with a
 * newer version.
 */
@RunWith(RobolectricTestRunner.class)
public class MyAppsActivityTest {

    private DeviceServiceStandIn deviceService;
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        deviceService = com.amazon.mas.client.TestDevice.startDeviceService();
        LockerTestSupport.signIn(deviceService, "myapps");
        insertApp("B070", "com.example.seventy", "Seventy", 1, "7.0");
        insertApp("B071", "com.example.seventyone", "Seventy One", 0, "");
    }

    @After
    public void tearDown() {
        deviceService.stop();
        LockerTestSupport.signOut();
    }

    /**
     * Writes one Apps row and one AVAILABLE entitlement for the same ASIN and package.
     * LATEST_VERSION is always "7.0", so an installed version below it (B072 at 6.0) is what makes
     * a row outdated, and one equal to it (B070) is not.
     */
    private void insertApp(final String asin, final String packageName, final String name, final int installed,
            final String installedVersion) {
        final ContentValues row = new ContentValues();
        row.put(LockerContract.Apps.ASIN.toString(), asin);
        row.put(LockerContract.Apps.PACKAGE_NAME.toString(), packageName);
        row.put(LockerContract.Apps.APP_NAME.toString(), name);
        row.put(LockerContract.Apps.IS_INSTALLED.toString(), installed);
        row.put(LockerContract.Apps.IS_COMPATIBLE.toString(), 1);
        row.put(LockerContract.Apps.LATEST_CONTENT_ID.toString(), "c-" + asin);
        row.put(LockerContract.Apps.MODIFIED_DATE.toString(), 1L);
        // As the locker sync writes a row: the service's item as remote data, no local state yet.
        row.put(LockerContract.Apps.LOCAL_STATE.toString(), "EMPTY");
        row.put(LockerContract.Apps.LATEST_VERSION.toString(), "7.0");
        // The icon URL points at the local server; the no-icon test overwrites it with NULL for
        // one row.
        row.put(LockerContract.Apps.ICON_IMG_URL.toString(), deviceService.getBaseUrl() + "/icon/" + asin + ".png");
        row.put(LockerContract.Apps.INSTALLED_VERSION.toString(), installedVersion);
        row.put(LockerContract.Apps.UPDATE_STUCK_REASONS.toString(), "");
        // developerName in this JSON is the text the device tab shows in the developer view.
        row.put(LockerContract.Apps.REMOTE_DATA.toString(), "{\"developerName\":\"Example Developer\"}");
        app.getContentResolver().insert(LockerContract.Apps.getContentUri(app), row);
        final ContentValues entitlement = new ContentValues();
        entitlement.put(LockerContract.Entitlements.ASIN.toString(), asin);
        // The ecid follows the same customer-<name> form as the "myapps" account signed in by
        // setUp.
        entitlement.put(LockerContract.Entitlements.ECID.toString(), "customer-myapps");
        entitlement.put(LockerContract.Entitlements.PACKAGE_NAME.toString(), packageName);
        entitlement.put(LockerContract.Entitlements.STATE.toString(), "AVAILABLE");
        entitlement.put(LockerContract.Entitlements.MODIFIED_DATE.toString(), 1L);
        app.getContentResolver().insert(LockerContract.Entitlements.getContentUri(app), entitlement);
    }

    /** The list of the given tab, once its loader has filled it. */
    private ListView listOf(final MyAppsActivity activity, final String screenType) throws Exception {
        // A one-element array, because the anonymous Condition can only capture final locals but
        // must hand the found list back out.
        final ListView[] list = new ListView[1];
        LockerTestSupport.waitUntil(new LockerTestSupport.Condition() {
            @Override
            public boolean holds() {
                // Reset on every poll so a list found in an earlier pass is not returned if its
                // fragment no longer matches.
                list[0] = null;
                for (final Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
                    // getView is null until the fragment has created its view. Every tab's list
                    // uses the id updates_list, so the screentype argument is the only thing
                    // telling tabs apart.
                    if (screenType.equals(fragment.getArguments().getString("com.amazon.mas.client.ui.myapps.screentype"))
                            && fragment.getView() != null) {
                        list[0] = (ListView) fragment.getView().findViewById(R.id.updates_list);
                    }
                }
                // The condition needs at least one row, so listOf can only be used for a tab
                // expected to be non-empty; for an empty tab it waits as long as waitUntil allows.
                return list[0] != null && list[0].getAdapter() != null && list[0].getAdapter().getCount() > 0;
            }
        });
        return list[0];
    }

    private String title(final ListView list, final int position) {
        // Passing a null convertView makes the adapter inflate a fresh row for the given position.
        final View row = list.getAdapter().getView(position, null, list);
        return ((TextView) row.findViewById(R.id.title)).getText().toString();
    }

    @Test
    public void deviceTabListsTheInstalledApps() throws Exception {
        final MyAppsActivity activity = Robolectric.buildActivity(MyAppsActivity.class).setup().get();
        final ViewPager pager = (ViewPager) activity.findViewById(R.id.pager);
        // The pager starts at index 1, the page the rest of this test reads as the device tab.
        assertEquals(1, pager.getCurrentItem());
        final ListView list = listOf(activity, "DEVICE");
        // One row: B070 is the only installed app, since B071 was inserted with IS_INSTALLED 0.
        assertEquals(1, list.getAdapter().getCount());
        final View row = list.getAdapter().getView(0, null, list);
        assertEquals("Seventy", ((TextView) row.findViewById(R.id.title)).getText().toString());
        assertEquals("Example Developer", ((TextView) row.findViewById(R.id.developer)).getText().toString());

        // Each tab's fragment listens for the download, install and locker broadcasts once.
        int registrations = 0;
        for (final ShadowApplication.Wrapper receiver : Shadows.shadowOf(app).getRegisteredReceivers()) {
            if (receiver.broadcastReceiver instanceof MyAppsBroadcastReceiver) {
                registrations++;
            }
        }
        // One MyAppsBroadcastReceiver registration per fragment; a fragment registering twice, or
        // not at all, changes the count.
        assertEquals(activity.getSupportFragmentManager().getFragments().size(), registrations);
    }

    @Test
    public void cloudTabListsEveryAvailableAppAndUpdatesTabTheOutdatedInstalledOnes() throws Exception {
        insertApp("B072", "com.example.seventytwo", "Seventy Two", 1, "6.0");
        final MyAppsActivity activity = Robolectric.buildActivity(MyAppsActivity.class).setup().get();

        final ListView cloud = listOf(activity, "CLOUD");
        // All three ASINs have AVAILABLE entitlements, so the cloud tab lists 3 rows, installed or
        // not.
        assertEquals(3, cloud.getAdapter().getCount());
        assertEquals("Seventy", title(cloud, 0));
        assertEquals("Seventy One", title(cloud, 1));

        final ListView updates = listOf(activity, "UPDATES");
        // Only B072 qualifies: it is installed at 6.0 against a latest of 7.0. B070 is already at
        // 7.0, and B071 is not installed.
        assertEquals(1, updates.getAdapter().getCount());
        assertEquals("Seventy Two", title(updates, 0));
    }

    @Test
    public void anAppWithoutAnIconIsListed() throws Exception {
        final ContentValues noIcon = new ContentValues();
        // putNull stores SQL NULL in the icon column; the selection limits the update to the B070
        // row.
        noIcon.putNull(LockerContract.Apps.ICON_IMG_URL.toString());
        app.getContentResolver().update(LockerContract.Apps.getContentUri(app), noIcon,
                LockerContract.Apps.ASIN + " = ?", new String[] {"B070"});
        final MyAppsActivity activity = Robolectric.buildActivity(MyAppsActivity.class).setup().get();

        // The row still renders its title with no icon URL to load.
        assertEquals("Seventy", title(listOf(activity, "DEVICE"), 0));
    }
}
