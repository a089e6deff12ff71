/*
 * Drives FeatureConfigService the way the program starts it. FeatureConfigScheduleReceiver is
 * given the SCHEDULE_ALARMS intent, runStartedService finds the service start that was queued and
 * runs onHandleIntent on it directly, and a receiver registered through SecureBroadcastManager
 * collects the ACTION_REFRESHED broadcasts. The device service is given a metrics config before
 * the refresh. After the refresh the account is deregistered, which is expected to queue an
 * ACTION_CLEAR start that empties the stored config.
 */
package com.amazon.mas.client.featureconfig;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;

import com.amazon.android.dagger.DaggerAndroid;
import com.amazon.mas.client.TestDevice;
import com.amazon.mas.client.account.summary.AccountSummaryProvider;
import com.amazon.mas.client.security.broadcast.SecureBroadcastManager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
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
 * The feature config service, started by its receivers, against the stand-in device service; its
 * consumers hear of each refresh through a secure broadcast.
 */
@RunWith(RobolectricTestRunner.class)
public class FeatureConfigServiceTest {

    /**
     * Started in setUp and stopped in tearDown, so each test's configs and recorded requests begin
     * empty.
     */
    private DeviceServiceStandIn deviceService;
    private Context context;

    @Before
    public void setUp() throws Exception {
        deviceService = TestDevice.startDeviceService();
        context = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        deviceService.stop();
    }

    /** Runs the service on the intent with the action that a receiver started it with. */
    private FeatureConfigService runStartedService(final String action) {
        // getNextStartedService consumes each queued start, so starts of other services or actions
        // are dropped while searching. A matching start must be queued, otherwise the loop reaches
        // a null intent.
        final ShadowApplication app = Shadows.shadowOf(RuntimeEnvironment.getApplication());
        Intent started = app.getNextStartedService();
        while (!started.getComponent().getClassName().equals(FeatureConfigService.class.getName())
                || !action.equals(started.getAction())) {
            started = app.getNextStartedService();
        }
        final FeatureConfigService service = Robolectric.buildService(FeatureConfigService.class, started)
                .create().get();
        // onHandleIntent runs on the caller's thread, so the refresh or clear has finished by the
        // time this returns.
        service.onHandleIntent(started);
        return service;
    }

    @Test
    public void scheduleRefreshesTheConfigsAndTellsConsumersAndResetClearsThem() throws Exception {
        final String directedId = TestDevice.signIn(deviceService, "alice");
        deviceService.setFeatureConfigs(new JSONObject().put("metrics",
                new JSONObject().put("sessionLifeSpan", 5000L)));
        final List<Intent> heard = new ArrayList<Intent>();
        new SecureBroadcastManager(context).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                heard.add(intent);
            }
        }, new IntentFilter(FeatureConfigService.ACTION_REFRESHED));

        new FeatureConfigScheduleReceiver().onReceive(context,
                new Intent("com.amazon.mas.client.application.SCHEDULE_ALARMS"));
        final FeatureConfigService service = runStartedService(FeatureConfigService.ACTION_SCHEDULE_REFRESH);
        // Idling the main looper delivers the secure broadcast to the receiver before the count is
        // checked.
        Shadows.shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, heard.size());
        // EXTRA_CHANGED is true because the fetched configs hold the new sessionLifeSpan of 5000.
        assertTrue(heard.get(0).getBooleanExtra(FeatureConfigService.EXTRA_CHANGED, false));
        assertEquals(5000L, service.featureConfigLocator.getFeatureConfig("metrics").getConfigurationData()
                .getLong("sessionLifeSpan"));
        // The getFeatureConfig request was signed with the signed-in account's device token.
        assertEquals(TestDevice.account(directedId).getDeviceToken(),
                deviceService.getRequests("getFeatureConfig").get(0).headers.get("x-adp-authentication-token"));

        DaggerAndroid.getObjectGraph().get(AccountSummaryProvider.class).deregisterAccount(directedId);
        // Idling lets the deregistration's callbacks run, so the ACTION_CLEAR start is queued
        // before the next line looks for it.
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        runStartedService(FeatureConfigService.ACTION_CLEAR);

        // The same service instance's locator is read after the clear; sessionLifeSpan is gone.
        assertFalse(service.featureConfigLocator.getFeatureConfig("metrics").getConfigurationData()
                .has("sessionLifeSpan"));
    }
}
