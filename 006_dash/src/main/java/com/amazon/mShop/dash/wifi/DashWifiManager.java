/*
 * Contract for finding and joining the device's Wi-Fi network: scanning and connecting report
 * through listener callbacks, while saveNetworkState and restoreNetworkState record and put back
 * the phone's own Wi-Fi state.
 */
package com.amazon.mShop.dash.wifi;

import android.content.Context;

public interface DashWifiManager
{

    public static interface ScanResultWrapper
    {
        /**
         * Tells whether the scan found the device's network.
         */
        boolean isValid();

    }
    public static interface OnConnectionListener
    {
        /**
         * Receives the id of the network that was joined.
         */
        void onConnectionSuccess(int networkId);

        void onConnectionFailure();


    }

    public static interface OnScanCompleteListener
    {
        void onScanComplete(ScanResultWrapper result);

    }
    void scanForDash(Context context, OnScanCompleteListener listener);
    void connectToDash(Context context, OnConnectionListener listener);
    void restoreNetworkState();
    void saveNetworkState();

    String getlastPhoneConnectedSsid();


}
