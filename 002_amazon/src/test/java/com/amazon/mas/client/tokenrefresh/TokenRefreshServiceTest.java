/*
 * Drives the token-refresh service under Robolectric against a device service that is started in
 * setUp and stopped in tearDown. Two tests hand an action to RefreshScheduleReceiver, then fetch
 * the service-start intent it produced and run a hand-built service with that intent. The two
 * expiry tests instead run the service directly with a schedule intent. Before handling it, they
 * write a token expiry through the controller and re-init the account summary provider. Assertions
 * read the device service's recorded requests, the last broadcast, or the next alarm held by the
 * shadow AlarmManager.
 */
package com.amazon.mas.client.tokenrefresh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

import com.amazon.android.dagger.DaggerAndroid;
import com.amazon.mas.client.Broadcasts;
import com.amazon.mas.client.TestDevice;
import com.amazon.mas.client.account.summary.AccountSummaryTokenType;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlarmManager;

import standin.deviceservice.DeviceServiceStandIn;

/**
 * Token refresh: the periodic refresh authenticates each account through the device service,
 * stores the new device token and says so; a sign-in schedules the refresh.
 */
@RunWith(RobolectricTestRunner.class)
public class TokenRefreshServiceTest {

    /**
     * Created in setUp and stopped in tearDown, so each test gets its own request log; the first
     * test reads that log by operation name.
     */
    private DeviceServiceStandIn deviceService;

    @Before
    public void setUp() throws Exception {
        deviceService = TestDevice.startDeviceService();
    }

    @After
    public void tearDown() {
        deviceService.stop();
    }

    @Test
    public void theRefreshAuthenticatesTheAccountAndBroadcastsSuccess() throws Exception {
        final String directedId = TestDevice.signIn(deviceService, "alice");
        // The receiver's effect is observed as a started service: nextStarted returns the intent
        // it started for TokenRefreshService, and that intent is then passed to a service built by
        // hand.
        new RefreshScheduleReceiver().onReceive(RuntimeEnvironment.getApplication(),
                new Intent("com.amazon.mas.client.tokenrefresh.TokenRefreshService.refresh.ddi.token"));
        final Intent started = Broadcasts.nextStarted(TokenRefreshService.class);

        final TokenRefreshService service = Robolectric.buildService(TokenRefreshService.class, started).create().get();
        // onHandleIntent is called directly, so the refresh has finished on the test thread before
        // the assertions run.
        service.onHandleIntent(started);

        // One authenticate request for the one signed-in account; its body's ecid holds the
        // customer id that sign-in gave this account.
        assertEquals(1, deviceService.getRequests("appstoreOnlyAuthenticate").size());
        assertEquals("customer-alice",
                deviceService.getRequests("appstoreOnlyAuthenticate").get(0).body.getString("ecid"));
        final Intent success = Broadcasts.last("com.amazon.mas.client.tokenrefresh.TokenRefreshService.ddi.refresh.successful");
        assertNotNull(success);
        // The success broadcast identifies the refreshed account by the directed id that signIn
        // returned.
        assertEquals(directedId, success.getStringExtra(
                "com.amazon.mas.client.tokenrefresh.TokenRefreshService.ddi.refresh.user.account"));
    }

    @Test
    public void aSignInSchedulesTheRefreshEveryTwentyDays() throws Exception {
        TestDevice.signIn(deviceService, "alice");
        // An authentication-success action, rather than the refresh action, must also lead the
        // receiver to start the service.
        new RefreshScheduleReceiver().onReceive(RuntimeEnvironment.getApplication(),
                new Intent("com.amazon.mas.client.authentication.action.AUTHENTICATION_SUCCESS_ACTION"));
        final Intent started = Broadcasts.nextStarted(TokenRefreshService.class);

        Robolectric.buildService(TokenRefreshService.class, started).create().get().onHandleIntent(started);

        final AlarmManager alarms = (AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE);
        final ShadowAlarmManager.ScheduledAlarm alarm = Shadows.shadowOf(alarms).peekNextScheduledAlarm();
        assertNotNull(alarm);
        // 1728000000 ms is 20 × 86400000, twenty days. The alarm's saved PendingIntent carries the
        // same refresh action the first test hands to the receiver.
        assertEquals(1728000000L, alarm.interval);
        assertEquals("com.amazon.mas.client.tokenrefresh.TokenRefreshService.refresh.ddi.token",
                Shadows.shadowOf(alarm.operation).getSavedIntent().getAction());
    }

    @Test
    public void aTokenExpiringWithinAWeekIsRefreshedAtOnce() throws Exception {
        TestDevice.signIn(deviceService, "alice");
        final Intent schedule = new Intent("com.amazon.mas.client.application.SCHEDULE_ALARMS");
        final TokenRefreshService service = Robolectric.buildService(TokenRefreshService.class, schedule).create().get();
        // Handled once before the controller is used; the ten-day test reaches the same fields
        // through DaggerAndroid.inject instead.
        service.onHandleIntent(schedule);
        // Expiry one day (86400000 ms) from now, inside a week; init makes the provider read the
        // stored value again before the second handling.
        service.controller.get().updateToken(AccountSummaryTokenType.TOKEN_EXPIRY_DATE,
                System.currentTimeMillis() + 86400000L);
        service.accountSummaryProvider.init(service);

        service.onHandleIntent(schedule);

        final AlarmManager alarms = (AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE);
        final ShadowAlarmManager.ScheduledAlarm alarm = Shadows.shadowOf(alarms).peekNextScheduledAlarm();
        assertNotNull(alarm);
        // A trigger at or before now means the refresh runs at once, while the repeat interval
        // stays twenty days.
        assertTrue(alarm.triggerAtTime <= SystemClock.elapsedRealtime());
        assertEquals(1728000000L, alarm.interval);
    }

    @Test
    public void aTokenExpiringInTenDaysIsRefreshedAWeekBeforeItsExpiry() throws Exception {
        TestDevice.signIn(deviceService, "alice");
        final Intent schedule = new Intent("com.amazon.mas.client.application.SCHEDULE_ALARMS");
        final TokenRefreshService service = DaggerAndroid.inject(
                Robolectric.buildService(TokenRefreshService.class, schedule).create().get());
        service.controller.get().updateToken(AccountSummaryTokenType.TOKEN_EXPIRY_DATE,
                System.currentTimeMillis() + 10 * 86400000L);
        service.accountSummaryProvider.init(service);

        service.onHandleIntent(schedule);

        final AlarmManager alarms = (AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE);
        final ShadowAlarmManager.ScheduledAlarm alarm = Shadows.shadowOf(alarms).peekNextScheduledAlarm();
        assertNotNull(alarm);
        assertTrue(alarm.triggerAtTime <= SystemClock.elapsedRealtime() + 3 * 86400000L);
        assertEquals(1728000000L, alarm.interval);
    }
}
