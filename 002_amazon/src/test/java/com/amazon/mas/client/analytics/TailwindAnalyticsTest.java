/*
 * Checks that analytics broadcasts are routed and recorded. A life-cycle or entitled-app broadcast
 * is sent to the application and the looper is idled, which starts TailwindReceiverService with
 * the same intent. The test takes that started intent and hands it to a service built with
 * Robolectric by calling onHandleIntent directly. The new entry is then read from SystemAnalytics'
 * recorded-event list by index. The list is counted before each call, so events left by earlier
 * work do not shift the index. Each test also feeds a variant the recorder does not handle and
 * checks that the count grows by one only.
 */
package com.amazon.mas.client.analytics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;

import com.amazon.analytics.SystemAnalytics;
import com.amazon.mas.client.Broadcasts;
import com.amazon.mas.client.MASClientApplication;
import com.amazon.mas.client.TestDevice;
import com.amazon.mas.client.locker.data.ParcelableLockerNotification;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

/**
 * Analytics: a life-cycle or entitled-app broadcast goes through the receiver to the receiver
 * service, which hands it to the recorder of its action; an event name or package change the
 * recorder does not know records nothing.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MASClientApplication.class)
public class TailwindAnalyticsTest {

    /**
     * Actions the receiver forwards; both tests look for a started service carrying exactly these.
     */
    private static final String LIFECYCLE = "com.amazon.venezia.command.analytics.LifecycleEvent";
    private static final String ENTITLED_APP = "com.amazon.mas.client.locker.ENTITLED_APP_EVENT";

    @Test
    public void lifecycleBroadcastIsRecordedThroughTheService() {
        final Context app = RuntimeEnvironment.getApplication();
        TestDevice.installSignedApp();
        // The extras are those the life-cycle recorder reads. The timestamp goes in as the string
        // "1500000000000" and is asserted below as the long 1500000000000L, so the recorder parses
        // it.
        final Intent event = new Intent(LIFECYCLE).setPackage(app.getPackageName())
                .putExtra("eventName", "RESUME").putExtra("activityName", "Main")
                .putExtra("packageName", "com.example.game").putExtra("appAsin", "B0001")
                .putExtra("appVersion", "3").putExtra("contentId", "c-1")
                .putExtra("timestamp", "1500000000000").putExtra("preferredMarketplace", "ATVPDKIKX0DER");
        app.sendBroadcast(event);
        Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();

        Intent routed = null;
        // Keeps the last started intent for TailwindReceiverService; if none was started, routed
        // stays null and the next line throws.
        for (Intent started; (started = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null;) {
            if (TailwindReceiverService.class.getName().equals(started.getComponent().getClassName())) {
                routed = started;
            }
        }
        assertEquals(LIFECYCLE, routed.getAction());

        final TailwindReceiverService service = Robolectric.buildService(TailwindReceiverService.class).create().get();
        // Counting first lets get(before) pick exactly the event this call adds, whatever the list
        // held already.
        final int before = SystemAnalytics.getRecordedEvents().size();
        service.onHandleIntent(routed);
        final Map<String, Object> recorded = SystemAnalytics.getRecordedEvents().get(before);
        // The extra eventName "RESUME" is recorded with type "OnResume", and the
        // preferredMarketplace extra is recorded under the key marketplaceId.
        assertEquals("OnResume", recorded.get("type"));
        assertEquals("com.example.game", recorded.get("packageName"));
        assertEquals("ATVPDKIKX0DER", recorded.get("marketplaceId"));
        assertEquals(1500000000000L, recorded.get("timestamp"));

        // An event name with no recorder is dropped; the service goes on.
        service.onHandleIntent(new Intent(routed).putExtra("eventName", "STOP"));
        // before + 1 counts only the RESUME event, so the STOP copy added nothing.
        assertEquals(before + 1, SystemAnalytics.getRecordedEvents().size());
    }

    @Test
    public void entitledAppEventIsRecordedAsItsPackageChange() {
        final Context app = RuntimeEnvironment.getApplication();
        TestDevice.installSignedApp();
        // The notification carries ASIN "B0002" and package "com.example.maps"; the update cause,
        // content id and version ride as separate locker extras.
        final Intent event = new Intent(ENTITLED_APP).setPackage(app.getPackageName())
                .putExtra("locker.parcelableLockerNotifyData", new ParcelableLockerNotification("B0002", "com.example.maps"))
                .putExtra("locker.appUpdateCause", "android.intent.action.PACKAGE_REMOVED")
                .putExtra("locker.entitledAppContentID", "c-2").putExtra("locker.entitledAppVersion", "7")
                .putExtra("preferredMarketplace", "ATVPDKIKX0DER");
        app.sendBroadcast(event);
        Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
        // Broadcasts.nextStarted takes the place of the hand-written drain loop used in the first
        // test.
        final Intent routed = Broadcasts.nextStarted(TailwindReceiverService.class);
        assertEquals(ENTITLED_APP, routed.getAction());

        final TailwindReceiverService service = Robolectric.buildService(TailwindReceiverService.class).create().get();
        final int before = SystemAnalytics.getRecordedEvents().size();
        service.onHandleIntent(routed);
        final Map<String, Object> recorded = SystemAnalytics.getRecordedEvents().get(before);
        // A PACKAGE_REMOVED cause is recorded as type "Uninstall". The package and ASIN come from
        // the parcelable notification, while version "7" and content id "c-2" come from the plain
        // extras.
        assertEquals("Uninstall", recorded.get("type"));
        assertEquals("com.example.maps", recorded.get("packageName"));
        assertEquals("B0002", recorded.get("appAsin"));
        assertEquals("7", recorded.get("appVersion"));
        assertEquals("c-2", recorded.get("contentId"));

        // A package change the recorder does not handle records nothing.
        service.onHandleIntent(new Intent(routed).putExtra("locker.appUpdateCause", "android.intent.action.PACKAGE_CHANGED"));
        // Still one new event: the copy with PACKAGE_CHANGED added nothing.
        assertEquals(before + 1, SystemAnalytics.getRecordedEvents().size());
    }
}
