package com.amazon.mas.client.pfmcor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.amazon.identity.auth.device.api.CustomerAttributeStore;
import com.amazon.mas.client.TestApplication;
import com.amazon.mas.client.TestDevice;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

import standin.deviceservice.DeviceServiceStandIn;

/**
 * PFM/COR refresh: the refresh broadcast reaches the refresh service through its receiver; a
 * marketplace that changed on the sign-in service is announced as PFM_COR_CHANGED.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestApplication.class)
public class PfmCorRefreshTest {

    private static final String REFRESH = "com.amazon.mas.client.PFM_COR_REFRESH";
    private static final String CHANGED = "com.amazon.mas.client.PFM_COR_CHANGED";

    @Test
    public void changedMarketplaceIsAnnounced() throws Exception {
        final Context app = RuntimeEnvironment.getApplication();
        final DeviceServiceStandIn deviceService = TestDevice.startDeviceService();
        try {
            final String directedId = TestDevice.signIn(deviceService, "pfm-user");
            final CustomerAttributeStore attributes = CustomerAttributeStore.getInstance(app);
            attributes.setAttribute(directedId, "PFM", "A1F83G8C2ARO7P");
            attributes.setAttribute(directedId, "COR", "GB");

            app.sendBroadcast(new Intent(REFRESH).setPackage(app.getPackageName()));
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            Intent routed = null;
            for (Intent started; (started = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null;) {
                if (PfmCorService.class.getName().equals(started.getComponent().getClassName())) {
                    routed = started;
                }
            }
            assertEquals(REFRESH, routed.getAction());

            Robolectric.buildService(PfmCorService.class).create().get().onHandleIntent(routed);
            boolean announced = false;
            for (Intent sent : Shadows.shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().toArray(new Intent[0])) {
                announced |= CHANGED.equals(sent.getAction());
            }
            assertTrue(announced);
        } finally {
            deviceService.stop();
        }
    }
}
