package com.amazon.mas.client.iap.zeroes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.content.Intent;

import com.amazon.mas.client.LockerTestSupport;
import com.amazon.mas.client.TestDevice;
import com.amazon.zeroes.intentservice.ZeroesService;
import com.amazon.zeroes.intentservice.action.GetBalanceAction;

import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import standin.deviceservice.DeviceServiceStandIn;

/**
 * The purchase screens' coins helper: it asks the coins service for the balance and hears the
 * answer broadcast, calling back with the account's balance from the device-service stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class ZeroesBalanceFetcherTest {

    private DeviceServiceStandIn deviceService;

    @Before
    public void setUp() throws Exception {
        deviceService = TestDevice.startDeviceService();
        TestDevice.signIn(deviceService, "coins-helper");
    }

    @After
    public void tearDown() {
        deviceService.stop();
    }

    @Test
    public void balanceRequestedFromTheCoinsServiceComesBackToTheCallback() throws Exception {
        final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // A one-element array lets the anonymous callback change a count that a final local can
        // hold.
        final int[] calls = new int[1];
        final ZeroesBalanceFetcher fetcher = new ZeroesBalanceFetcher();
        fetcher.requestCoinsBalance(activity, new Callable<Void>() {
            @Override
            public Void call() {
                calls[0]++;
                return null;
            }
        });
        // Still null: the request has only sent an intent and no answer has come.
        assertNull(fetcher.getCoinsBalance());

        Intent request;
        // Skips other recorded service starts; if no ZeroesService start is recorded,
        // getNextStartedService returns null and the loop throws NullPointerException.
        do {
            request = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        } while (!ZeroesService.class.getName().equals(request.getComponent().getClassName()));
        assertEquals(GetBalanceAction.ACTION_REQUEST, request.getAction());
        Robolectric.buildService(ZeroesService.class, request).create().startCommand(0, 1);
        LockerTestSupport.waitUntil(new LockerTestSupport.Condition() {
            @Override
            public boolean holds() {
                return calls[0] > 0;
            }
        });

        assertEquals(Long.valueOf(0L), fetcher.getCoinsBalance());
        // The first balance heard is both a received balance and a changed one.
        assertEquals(2, calls[0]);
        assertEquals(1, deviceService.getRequests("getBalance").size());
        // Drops the receiver the fetcher registered for the answer broadcast.
        fetcher.unregisterBroadcastReceiver();
    }
}
