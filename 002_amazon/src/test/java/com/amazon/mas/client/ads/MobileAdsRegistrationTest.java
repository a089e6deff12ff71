/*
 * Checks the ads registration chain inside a Robolectric application. A broadcast of the
 * authentication-success action must start MobileAdsRegistrationService with that same action.
 * Handling it must schedule an alarm whose pending intent carries the identify-after-auth action.
 * Handling that action identifies the user only once the device service has a signed-in account.
 * The service is driven by calling onHandleIntent directly, so each step runs in order on the test
 * thread, and the device service started first is stopped in the finally block even when an
 * assertion fails.
 */
package com.amazon.mas.client.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;

import com.amazon.device.ads.AmazonOOAdRegistration;
import com.amazon.mas.client.TestApplication;
import com.amazon.mas.client.TestDevice;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager;

import standin.deviceservice.DeviceServiceStandIn;

/**
 * Mobile ads registration: the receiver hands the broadcast to the service; authentication success
 * schedules the identify-after-auth alarm, which identifies the signed-in user with the ads service.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestApplication.class)
public class MobileAdsRegistrationTest {

    /**
     * Action strings the receiver and the service compare against; if either differs from theirs,
     * the lookups below find nothing and the assertions fail.
     */
    private static final String AUTH_SUCCESS = "com.amazon.mas.client.authentication.action.AUTHENTICATION_SUCCESS_ACTION";
    private static final String IDENTIFY_AFTER_AUTH = "com.amazon.mas.client.ads.MobileAdsRegistrationService.IDENTIFY_USER_AUTH_SUCCESS";

    @Test
    public void authenticationSuccessSchedulesIdentifyWhichIdentifiesTheSignedInUser() throws Exception {
        final Context app = RuntimeEnvironment.getApplication();
        final DeviceServiceStandIn deviceService = TestDevice.startDeviceService();
        try {
            // setPackage limits delivery to this application's own receivers.
            app.sendBroadcast(new Intent(AUTH_SUCCESS).setPackage(app.getPackageName()));
            // Idling the main looper delivers the queued broadcast, so the receiver has run before
            // the started-service queue is read.
            Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
            boolean handedOn = false;
            // Every started-service intent is drained, so other services the application starts do
            // not break the test; handedOn turns true if any one names the registration service
            // and carries the auth action.
            for (Intent started; (started = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null;) {
                handedOn |= MobileAdsRegistrationService.class.getName().equals(started.getComponent().getClassName())
                        && AUTH_SUCCESS.equals(started.getAction());
            }
            assertTrue(handedOn);

            // create() only runs onCreate; the intents are then fed through onHandleIntent by
            // hand.
            final MobileAdsRegistrationService service = Robolectric.buildService(MobileAdsRegistrationService.class).create().get();
            service.onHandleIntent(new Intent(AUTH_SUCCESS));
            final ShadowAlarmManager alarms = Shadows.shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
            // The earliest scheduled alarm's PendingIntent is unwrapped to the intent saved with
            // it; with no alarm scheduled, this line throws instead of failing an assertion.
            final Intent scheduled = Shadows.shadowOf(alarms.getNextScheduledAlarm().operation).getSavedIntent();
            assertEquals(IDENTIFY_AFTER_AUTH, scheduled.getAction());
            // isUserIdentified is static state, still false because no account is signed in yet.
            assertFalse(AmazonOOAdRegistration.isUserIdentified());

            // Not signed in yet: the identify is scheduled again rather than done.
            service.onHandleIntent(new Intent(IDENTIFY_AFTER_AUTH));
            assertFalse(AmazonOOAdRegistration.isUserIdentified());

            // Signing in "ads-user" gives the next identify request a user to identify.
            TestDevice.signIn(deviceService, "ads-user");
            service.onHandleIntent(new Intent(IDENTIFY_AFTER_AUTH));
            assertTrue(AmazonOOAdRegistration.isUserIdentified());
        } finally {
            deviceService.stop();
        }
    }
}
