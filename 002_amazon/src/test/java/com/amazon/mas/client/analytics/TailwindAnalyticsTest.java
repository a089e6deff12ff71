package com.amazon.mas.client.analytics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;

import com.amazon.analytics.SystemAnalytics;
import com.amazon.mas.client.MASClientApplication;
import com.amazon.mas.client.TestDevice;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

/**
 * Analytics: a life-cycle broadcast goes through the receiver to the receiver service, which hands
 * it to the life-cycle recorder; an event name the recorder does not know records nothing.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MASClientApplication.class)
public class TailwindAnalyticsTest {

    private static final String LIFECYCLE = "com.amazon.venezia.command.analytics.LifecycleEvent";

    @Test
    public void lifecycleBroadcastIsRecordedThroughTheService() {
        final Context app = RuntimeEnvironment.getApplication();
        TestDevice.installSignedApp();
        final Intent event = new Intent(LIFECYCLE).setPackage(app.getPackageName())
                .putExtra("eventName", "RESUME").putExtra("activityName", "Main")
                .putExtra("packageName", "com.example.game").putExtra("appAsin", "B0001")
                .putExtra("appVersion", "3").putExtra("contentId", "c-1")
                .putExtra("timestamp", "1500000000000").putExtra("preferredMarketplace", "ATVPDKIKX0DER");
        app.sendBroadcast(event);
        Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();

        Intent routed = null;
        for (Intent started; (started = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null;) {
            if (TailwindReceiverService.class.getName().equals(started.getComponent().getClassName())) {
                routed = started;
            }
        }
        assertEquals(LIFECYCLE, routed.getAction());

        final TailwindReceiverService service = Robolectric.buildService(TailwindReceiverService.class).create().get();
        final int before = SystemAnalytics.getRecordedEvents().size();
        service.onHandleIntent(routed);
        final Map<String, Object> recorded = SystemAnalytics.getRecordedEvents().get(before);
        assertEquals("OnResume", recorded.get("type"));
        assertEquals("com.example.game", recorded.get("packageName"));
        assertEquals("ATVPDKIKX0DER", recorded.get("marketplaceId"));
        assertEquals(1500000000000L, recorded.get("timestamp"));

        // An event name with no recorder is dropped; the service goes on.
        service.onHandleIntent(new Intent(routed).putExtra("eventName", "STOP"));
        assertEquals(before + 1, SystemAnalytics.getRecordedEvents().size());
    }
}
