/*
 * A DashWifiManager that never touches the phone's Wi-Fi: connecting reports success at once with
 * network id 0, saving and restoring do nothing, and a scan reports a result whose validity is
 * checked against the device communication object each time isValid is called. The one shared
 * instance holds the communication object from the latest getInstance call.
 */
package com.amazon.mShop.dash.wifi;

import android.content.Context;

import com.amazon.mShop.dash.DashDeviceCommunication;

public class DashMockWifiManager implements DashWifiManager {

    /**
     * Every getInstance call overwrites this instance's device communication, so all callers share
     * the last one set.
     */
    public static final DashMockWifiManager INSTANCE = new DashMockWifiManager();
    private DashDeviceCommunication mDeviceComm;

    private DashMockWifiManager()
    {

    }


    private void setDeviceCommunication(DashDeviceCommunication mDeviceComm)
    {
        this.mDeviceComm = mDeviceComm;
    }


    public static DashMockWifiManager getInstance(DashDeviceCommunication deviceComm)
    {
        INSTANCE.setDeviceCommunication(deviceComm);
        return INSTANCE;
    }

    /**
     *
     * @see com.amazon.mShop.dash.wifi.DashWifiManager#connectToDash(android.content.Context, com.amazon.mShop.dash.wifi.DashWifiManager.OnConnectionListener)
     */
    @Override
    public void connectToDash(Context context, OnConnectionListener onConnectionListener) {
        // Calls back synchronously on the caller's thread with network id 0; the listener must not
        // be null.
        onConnectionListener.onConnectionSuccess(0);

    }

    /**
     *
     * @see com.amazon.mShop.dash.wifi.DashWifiManager#restoreNetworkState()
     */
    @Override
    public void restoreNetworkState() {
        //do nothing
    }

    /**
     *
     * @see com.amazon.mShop.dash.wifi.DashWifiManager#saveNetworkState()
     */
    @Override
    public void saveNetworkState() {
        //do nothing
    }

    /**
     *
     * @see com.amazon.mShop.dash.wifi.DashWifiManager#getlastPhoneConnectedSsid()
     */
    @Override
    public String getlastPhoneConnectedSsid() {
        // No network state is ever saved here, so there is no previous SSID to report.
        return null;
    }

    /**
     *
     * @see com.amazon.mShop.dash.wifi.DashWifiManager#scanForDash(android.content.Context, com.amazon.mShop.dash.wifi.DashWifiManager.OnScanCompleteListener)
     */
    @Override
    public void scanForDash(Context applicationContext, OnScanCompleteListener onScanCompleteListener) {
        // The listener runs synchronously, before scanForDash returns.
        onScanCompleteListener.onScanComplete(new ScanResultWrapper(){

            @Override
            public boolean isValid() {
                // Read on each isValid call rather than at scan time, so a later getInstance
                // changes the answer; false when no communication object has been set.
                return mDeviceComm != null && mDeviceComm.isReachable(1000);
            }

        });
    }

}
