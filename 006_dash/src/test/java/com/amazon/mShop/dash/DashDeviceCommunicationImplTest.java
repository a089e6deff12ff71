/*
 * Exercises DashDeviceCommunicationImpl against the device held by DashTestSupport, which setUp
 * starts and tearDown stops. The first test reads the Wi-Fi list and sends the token and network
 * credentials, then checks what the device received. The other tests stop the device to check how
 * failures are reported. Tests that stop the device start it again, so later tests find it
 * running.
 */
package com.amazon.mShop.dash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.amazon.mShop.dash.wifi.DashNetworkInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DashDeviceCommunicationImplTest {
    private final DashTestSupport support = new DashTestSupport();

    @Before
    public void setUp() throws Exception {
        support.start();
        support.testMode(true);
    }

    @After
    public void tearDown() {
        support.stop();
    }

    @Test
    public void readsNetworksAndHandsTheDeviceTokenAndCredentials() throws Exception {
        support.device.addNetwork("Home Net", "WPA2", -60);
        // A blank name is added on purpose; the list read below must drop it.
        support.device.addNetwork(" ", "WPA2", -60);
        DashDeviceCommunicationImpl comm = new DashDeviceCommunicationImpl();
        assertTrue(comm.isReachable(1000));

        // Cafe is not added in this test, so it comes from the device's starting list in
        // DashTestSupport; likewise, the -55 strength expected for Home Net differs from the -60
        // added here.
        List<DashNetworkInfo> networks = comm.requestWifiNetworks();
        // names are decoded, repeats and blank names dropped, OPEN means no security
        assertEquals(2, networks.size());
        assertEquals("Home Net", networks.get(0).getSsid());
        assertEquals("WPA2", networks.get(0).getSecurityType());
        assertEquals(-55, networks.get(0).getStrength());
        assertEquals("Cafe", networks.get(1).getSsid());
        assertNull(networks.get(1).getSecurityType());

        // sendToken needs a token set first; the third test shows that it throws
        // IllegalStateException otherwise.
        comm.setToken("abc123secret");
        assertTrue(comm.sendToken());
        // The password holds & and =, and the check below shows that these characters reach the
        // device unchanged.
        comm.sendNetworkInfo("Home Net", "p&ss=word");
        assertEquals("abc123secret", support.device.getToken());
        assertEquals("Home Net", support.device.getSsid());
        assertEquals("p&ss=word", support.device.getPassword());
    }

    @Test(expected = IOException.class)
    public void credentialsForAnUnreachableDeviceFail() throws Exception {
        // With the device stopped, sendNetworkInfo must throw IOException; the finally block
        // restarts the device whether or not it throws.
        support.device.stop();
        try {
            new DashDeviceCommunicationImpl().sendNetworkInfo("Home Net", "pw");
        } finally {
            support.startDevice();
        }
    }

    @Test
    public void unreachableDeviceAndMissingToken() throws Exception {
        DashDeviceCommunicationImpl comm = new DashDeviceCommunicationImpl();
        try {
            // No token is set yet, so this must throw IllegalStateException rather than return
            // false.
            comm.sendToken();
            fail("a token must be set first");
        } catch (IllegalStateException expected) {
        }
        support.device.stop();
        // Unlike sendNetworkInfo, these calls report an unreachable device through their return
        // values: false, an empty list, false.
        assertFalse(comm.isReachable(1000));
        assertTrue(comm.requestWifiNetworks().isEmpty());
        comm.setToken("abc");
        assertFalse(comm.sendToken());
        support.startDevice();
    }
}
