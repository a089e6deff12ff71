package com.amazon.mas.client.iap.settings;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;

import com.amazon.mas.client.LockerTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The IAP setting is cleared when the account is deregistered: the manifest's receiver hears the
 * broadcast and the setting returns to its default (in-app purchasing on).
 */
@RunWith(RobolectricTestRunner.class)
public class IapSettingsBroadcastReceiverTest {

    @Test
    public void deregistrationClearsTheIapSetting() throws Exception {
        final Application app = RuntimeEnvironment.getApplication();
        final IapSettings settings = new IapSettings();
        settings.setIapEnabled(false);
        assertFalse(new IapSettings().isIapEnabled());

        app.sendBroadcast(new Intent("com.amazon.mas.client.authentication.action.USER_DEREGISTERED_ACTION")
                .setPackage(app.getPackageName()));
        LockerTestSupport.waitUntil(new LockerTestSupport.Condition() {
            @Override
            public boolean holds() {
                return new IapSettings().isIapEnabled();
            }
        });
        assertTrue(settings.isIapEnabled());
    }
}
