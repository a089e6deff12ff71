/*
 * Turns the IAP setting off, deregisters an account through the graph's AccountSummaryProvider,
 * then polls until a fresh IapSettings reads the setting as enabled again.
 */
package com.amazon.mas.client.iap.settings;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.amazon.android.dagger.DaggerAndroid;
import com.amazon.mas.client.LockerTestSupport;
import com.amazon.mas.client.TestDevice;
import com.amazon.mas.client.account.summary.AccountSummaryProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The IAP setting is cleared when the account is deregistered: the manifest's receiver hears the
 * sign-out's broadcast and the setting returns to its default (in-app purchasing on).
 */
@RunWith(RobolectricTestRunner.class)
public class IapSettingsBroadcastReceiverTest {

    @Test
    public void deregistrationClearsTheIapSetting() throws Exception {
        final IapSettings settings = new IapSettings();
        settings.setIapEnabled(false);
        // A fresh instance reading false shows the value was stored, not only held by this object.
        assertFalse(new IapSettings().isIapEnabled());

        TestDevice.installSignedApp();
        DaggerAndroid.getObjectGraph().get(AccountSummaryProvider.class).deregisterAccount("account-1");
        // The reset can land after deregisterAccount returns, so the test polls instead of
        // asserting at once.
        LockerTestSupport.waitUntil(new LockerTestSupport.Condition() {
            @Override
            public boolean holds() {
                return new IapSettings().isIapEnabled();
            }
        });
        // The first instance reads true as well, so it does not keep its own copy of the value it
        // wrote.
        assertTrue(settings.isIapEnabled());
    }
}
