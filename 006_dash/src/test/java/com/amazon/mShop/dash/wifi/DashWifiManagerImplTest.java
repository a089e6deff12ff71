/*
 * Walks the wifi manager through one whole setup cycle against Robolectric's shadow WifiManager.
 * The manager saves the current network, scans and finds the device's network by its SSID, and
 * then joins it through a configuration it adds. The join is confirmed only by a simulated
 * connected broadcast. Restoring afterwards removes the added configuration, leaves wifi on and
 * enables the saved network, id 4, again. Results arrive through listeners that run on the main
 * looper, so the test idles the looper before each check.
 */
package com.amazon.mShop.dash.wifi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;
import org.robolectric.shadows.ShadowWifiManager;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DashWifiManagerImplTest {
    private Context app;
    private WifiManager wifi;
    private ShadowWifiManager shadowWifi;

    @Before
    public void setUp() throws Exception {
        // The singleton is nulled so that getInstance builds a new manager with this test's
        // application context.
        Field instance = DashWifiManagerImpl.class.getDeclaredField("sInstance");
        instance.setAccessible(true);
        instance.set(null, null);
        app = RuntimeEnvironment.getApplication();
        wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        shadowWifi = shadowOf(wifi);
    }

    /**
     * Sets the shadow's connection info, which is where the manager reads the current SSID and
     * network id.
     */
    private void connectedTo(String ssid, int networkId) {
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID(ssid);
        shadowOf(info).setNetworkId(networkId);
        shadowWifi.setConnectionInfo(info);
    }

    @Test
    public void findsJoinsAndLeavesTheDeviceNetwork() {
        wifi.setWifiEnabled(true);
        // Id 4 is what restoreNetworkState must enable again at the end of the test.
        connectedTo("Home Net", 4);
        DashWifiManagerImpl manager = DashWifiManagerImpl.getInstance(app);
        manager.saveNetworkState();
        assertEquals("Home Net", manager.getlastPhoneConnectedSsid());

        ScanResult deviceNetwork = new ScanResult();
        deviceNetwork.SSID = "Amazon ConfigureMe";
        // These are the results the shadow hands back after a scan, holding only the device's
        // network.
        shadowWifi.setScanResults(Collections.singletonList(deviceNetwork));
        final List<Boolean> found = new ArrayList<Boolean>();
        manager.scanForDash(app, new DashWifiManager.OnScanCompleteListener() {
            @Override
            public void onScanComplete(DashWifiManager.ScanResultWrapper result) {
                found.add(result.isValid());
            }
        });
        // the scan's results broadcast
        shadowOf(Looper.getMainLooper()).idle();
        // Exactly one callback, with a valid result, shows that the device network was found.
        assertEquals(Collections.singletonList(true), found);

        final List<Integer> joined = new ArrayList<Integer>();
        manager.connectToDash(app, new DashWifiManager.OnConnectionListener() {
            @Override
            public void onConnectionSuccess(int networkId) {
                joined.add(networkId);
            }

            @Override
            public void onConnectionFailure() {
                joined.add(-1);
            }
        });
        // connectToDash added this configuration and enabled it. The SSID is wrapped in quotes, as
        // WifiConfiguration expects for an ASCII SSID.
        WifiConfiguration added = wifi.getConfiguredNetworks().get(0);
        assertEquals("\"Amazon ConfigureMe\"", added.SSID);
        assertEquals(added.networkId, (int) shadowWifi.getLastEnabledNetwork().first);
        // The connection info is switched to the device network, and then a connected-wifi
        // NETWORK_STATE_CHANGED broadcast is sent. The listener reports success only after this
        // broadcast arrives, and it reports the added configuration's id.
        connectedTo("Amazon ConfigureMe", added.networkId);
        Intent stateChanged = new Intent(WifiManager.NETWORK_STATE_CHANGED_ACTION);
        stateChanged.putExtra(WifiManager.EXTRA_NETWORK_INFO, ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        app.sendBroadcast(stateChanged);
        // Idling the main looper delivers the broadcast to the manager's receiver.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Collections.singletonList(added.networkId), joined);

        manager.restoreNetworkState();
        assertTrue(wifi.getConfiguredNetworks().isEmpty());
        assertTrue(wifi.isWifiEnabled());
        // The network saved at the start, id 4, is the last one enabled, which shows the phone was
        // sent back to it.
        assertEquals(4, (int) shadowWifi.getLastEnabledNetwork().first);
    }
}
