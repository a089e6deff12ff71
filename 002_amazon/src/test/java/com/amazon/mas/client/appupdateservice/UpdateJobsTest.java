/*
 * Checks that an auto-update request is handled according to network type. setUp puts one
 * installed, compatible locker row for ASIN B050 whose latest version is 5.0. forwardedUpdate
 * broadcasts an UPDATE_APP request for that ASIN and waits until the receiver starts
 * UpdateService, then returns that intent. The test builds the service with it and starts it. On a
 * mobile network it waits for UPDATE_FAILED and checks the stuck-reasons broadcast. On Wi-Fi it
 * waits for a PdiService start carrying the locker's version. The service finishes its work away
 * from the test thread, so every check waits through LockerTestSupport.waitUntil.
 */
package com.amazon.mas.client.appupdateservice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.Application;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.amazon.mas.client.LockerTestSupport;
import com.amazon.mas.client.locker.LockerContract;
import com.amazon.mas.client.pdiservice.PdiService;
import com.amazon.mas.client.purchaseservice.PurchaseRequest;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowNetworkInfo;

/**
 * App updates: an auto-update broadcast reaches the update service through its receiver; on a
 * mobile network (not allowed by default) the update is stuck and fails, on Wi-Fi it goes to the
 * PDI service as an update of the locker's latest version.
 */
@RunWith(RobolectricTestRunner.class)
public class UpdateJobsTest {

    /**
     * Application from RuntimeEnvironment, set in setUp before any helper uses it.
     */
    private Application app;
    /**
     * Buffer for drained started-service intents. A search for one service class can pull intents
     * for another off the shadow queue, and this keeps them for later calls.
     */
    private final List<Intent> started = new ArrayList<Intent>();

    /**
     * The row's LATEST_VERSION "5.0" is the version the Wi-Fi case expects in the PdiService
     * intent.
     */
    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        final ContentValues row = new ContentValues();
        row.put(LockerContract.Apps.ASIN.toString(), "B050");
        row.put(LockerContract.Apps.PACKAGE_NAME.toString(), "com.example.fifty");
        row.put(LockerContract.Apps.APP_NAME.toString(), "Fifty");
        row.put(LockerContract.Apps.IS_INSTALLED.toString(), 1);
        row.put(LockerContract.Apps.IS_COMPATIBLE.toString(), 1);
        row.put(LockerContract.Apps.LATEST_CONTENT_ID.toString(), "c-50");
        row.put(LockerContract.Apps.LATEST_VERSION.toString(), "5.0");
        row.put(LockerContract.Apps.MODIFIED_DATE.toString(), 1L);
        app.getContentResolver().insert(LockerContract.Apps.getContentUri(app), row);
    }

    /**
     * Makes a connected network of the given ConnectivityManager type the active one, which is
     * what decides between the stuck path and the download path.
     */
    private void network(final int type) {
        final ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        Shadows.shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED));
    }

    /**
     * Moves everything now queued into the buffer, then removes and returns the first intent for
     * the given class, or null. Intents for other classes stay buffered.
     */
    private Intent started(final Class<?> service) {
        Intent intent;
        while ((intent = Shadows.shadowOf(app).getNextStartedService()) != null) {
            started.add(intent);
        }
        for (final Intent candidate : started) {
            if (service.getName().equals(candidate.getComponent().getClassName())) {
                started.remove(candidate);
                return candidate;
            }
        }
        return null;
    }

    /**
     * Returns the latest broadcast with the action, or null if none was sent.
     */
    private Intent lastBroadcast(final String action) {
        Intent last = null;
        // Copied first: the service thread may broadcast meanwhile.
        for (final Intent intent : Shadows.shadowOf(app).getBroadcastIntents().toArray(new Intent[0])) {
            if (action.equals(intent.getAction())) {
                last = intent;
            }
        }
        return last;
    }

    /**
     * Returns the intent the receiver started UpdateService with, so the service under test sees
     * what the receiver would forward.
     */
    private Intent forwardedUpdate() throws Exception {
        app.sendBroadcast(new Intent("com.amazon.mas.client.appupdateservice.UPDATE_APP")
                .putExtra("com.amazon.mas.client.appupdateservice.updateType", "AutoUpdate")
                .putExtra(PurchaseRequest.EXTRA_ASIN, "B050"));
        // A one-element array lets the anonymous condition store the intent it finds.
        final Intent[] forwarded = new Intent[1];
        LockerTestSupport.waitUntil(new LockerTestSupport.Condition() {
            @Override
            public boolean holds() {
                return (forwarded[0] = started(UpdateService.class)) != null;
            }
        });
        return forwarded[0];
    }

    @Test
    public void updateIsStuckOnMobileAndGoesToThePdiServiceOnWifi() throws Exception {
        network(ConnectivityManager.TYPE_MOBILE);
        // Start id 1; the Wi-Fi run below uses 2 on a new service instance.
        Robolectric.buildService(UpdateService.class, forwardedUpdate()).create().startCommand(0, 1);
        LockerTestSupport.waitUntil(new LockerTestSupport.Condition() {
            @Override
            public boolean holds() {
                return lastBroadcast("com.amazon.mas.client.appupdateservice.UPDATE_FAILED") != null;
            }
        });
        // The stuck-reasons broadcast names the ASIN whose update could not proceed.
        assertEquals("B050", lastBroadcast("com.amazon.mas.client.locker.service.appmgr.UPDATE_STUCK_REASONS")
                .getStringExtra("appmgr.updateStuckReasonsAsin"));
        // A stuck update must not reach the PDI service.
        assertNull(started(PdiService.class));

        // The new active network applies to the second service built below.
        network(ConnectivityManager.TYPE_WIFI);
        Robolectric.buildService(UpdateService.class, forwardedUpdate()).create().startCommand(0, 2);
        final Intent[] download = new Intent[1];
        LockerTestSupport.waitUntil(new LockerTestSupport.Condition() {
            @Override
            public boolean holds() {
                return (download[0] = started(PdiService.class)) != null;
            }
        });
        // The forwarded request is a downloadAsin command with install type "update", keeps the
        // AutoUpdate type and takes version "5.0" from the locker row.
        assertEquals("com.amazon.mas.client.pdiservice.PdiService.downloadAsin", download[0].getAction());
        assertEquals("update", download[0].getStringExtra("pdiInstallType"));
        assertEquals("AutoUpdate", download[0].getStringExtra("com.amazon.mas.client.appupdateservice.updateType"));
        assertEquals("5.0", download[0].getStringExtra(PurchaseRequest.EXTRA_VERSION));
        assertNotNull(download[0].getStringExtra("title"));
    }
}
