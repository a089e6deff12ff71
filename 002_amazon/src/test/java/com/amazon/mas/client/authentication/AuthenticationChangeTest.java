/*
 * Checks that an account change for this package starts AuthenticationChangeService through
 * AuthenticationChangeReceiver, and that handling the started intent broadcasts the current
 * account's directed id. The device service is started before each test and stopped after it.
 */
package com.amazon.mas.client.authentication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;

import com.amazon.mas.client.Broadcasts;
import com.amazon.mas.client.TestDevice;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.deviceservice.DeviceServiceStandIn;

/**
 * Authentication changes: a change of the account mapped to the app reaches the change service
 * through its receiver, and the service broadcasts the current account.
 */
@RunWith(RobolectricTestRunner.class)
public class AuthenticationChangeTest {

    /**
     * Started in setUp and stopped in tearDown, so no account or running device service leaks into
     * other tests.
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
    public void anAccountForThePackageChangeReachesTheServiceWhichBroadcastsTheCurrentAccount() throws Exception {
        // signIn returns the directed id the change broadcast must carry.
        final String directedId = TestDevice.signIn(deviceService, "alice");
        // Calling onReceive directly runs the receiver at once, with no broadcast delivery or
        // looper idling.
        new AuthenticationChangeReceiver().onReceive(RuntimeEnvironment.getApplication(),
                new Intent("com.amazon.identity.action.ACCOUNT_FOR_PACKAGE_CHANGED"));
        final Intent started = Broadcasts.nextStarted(AuthenticationChangeService.class);

        // Built with the started intent, and then given the same intent through onHandleIntent.
        final AuthenticationChangeService service = Robolectric.buildService(AuthenticationChangeService.class, started)
                .create().get();
        service.onHandleIntent(started);

        final Intent changed = Broadcasts.last("com.amazon.mas.client.authentication.action.CURRENT_ACCOUNT_CHANGED_ACTION");
        assertNotNull(changed);
        // The extra must match the id that signIn returned for "alice".
        assertEquals(directedId, changed.getStringExtra("com.amazon.mas.client.authentication.key.DIRECTEDID"));
    }
}
