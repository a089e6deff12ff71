/*
 * Checks that Helpers.getGiftCardBalance shows the balance the device service reports, once before
 * and once after a redeemCode call. The default locale is pinned to US so the formatted currency
 * text is predictable. The device service is started, an account signed in and a gift card
 * registered before MasDsClient is taken from the graph. The finally block stops the service and
 * restores the locale even when an assertion fails.
 */
package com.amazon.mas.bamberg.settings.util;

import static org.junit.Assert.assertEquals;

import com.amazon.android.dagger.DaggerAndroid;
import com.amazon.mas.client.TestApplication;
import com.amazon.mas.client.TestDevice;
import com.amazon.mas.client.deviceservice.MasDsClient;

import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import standin.deviceservice.DeviceServiceStandIn;
import standin.deviceservice.DiscoveryOperations;

/**
 * Gift card balance, as the gift card screen reads it: the device service's balance in the
 * currency it names; a redeemed card raises it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestApplication.class)
public class GiftCardBalanceTest {

    @Test
    public void balanceComesFromTheDeviceServiceAndGrowsWithARedeemedCard() throws Exception {
        final Locale before = Locale.getDefault();
        // The expected strings assume US formatting. The earlier default is kept in before and
        // restored in finally, so later tests see it unchanged.
        Locale.setDefault(Locale.US);
        final DeviceServiceStandIn deviceService = TestDevice.startDeviceService();
        try {
            TestDevice.signIn(deviceService, "gift-user");
            final DiscoveryOperations ops = DiscoveryOperations.register(deviceService);
            ops.addGiftCard("CLAIM-1", "25.00");
            final MasDsClient client = DaggerAndroid.getObjectGraph().get(MasDsClient.class);

            assertEquals("$0.00", Helpers.getGiftCardBalance(client));
            // The card added above with 25.00 is redeemed by its claim code, so the balance
            // expected next rises from 0.00 to 25.00.
            client.invoke("redeemCode", "{code: \"CLAIM-1\"}");
            assertEquals("$25.00", Helpers.getGiftCardBalance(client));
        } finally {
            deviceService.stop();
            Locale.setDefault(before);
        }
    }
}
