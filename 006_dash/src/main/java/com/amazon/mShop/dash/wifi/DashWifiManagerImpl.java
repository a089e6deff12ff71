/*
 * Joins the phone to an open network with a fixed SSID and later puts the phone's Wi-Fi back.
 * saveNetworkState records whether Wi-Fi was on and the current connection; connectToDash reuses
 * or adds the network, switches to it, and waits on a network-state receiver to call the listener;
 * restoreNetworkState drops that receiver, removes the network and re-enables the saved one.
 * scanForDash turns Wi-Fi on, starts a scan and reports on the first scan-results broadcast.
 * restoreNetworkState and getlastPhoneConnectedSsid read the saved connection only when the save
 * found Wi-Fi on.
 */
package com.amazon.mShop.dash.wifi;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.util.Log;

import java.util.List;

/*
 * Allows for automated connection to and storing the state of the users wifi
 * for use connection to a Dash device.
 */
public class DashWifiManagerImpl implements DashWifiManager {
    /**
     * Compared against SSIDs after cleanSSID strips their quotes, and written into new
     * configurations wrapped in double quotes.
     */
    public static final String DASH_SSID = "Amazon ConfigureMe";

    private WifiManager mWifiManager;

    //state at which the user called saveNetworkState
    private WifiInfo mSavedState;
    /**
     * False until saveNetworkState runs, and restoreNetworkState sets Wi-Fi to this value, so
     * restoring without a save turns Wi-Fi off.
     */
    private boolean mWasWifiEnabled;

    /**
     * Id of the network chosen by the last connectToDash, whether reused or newly added;
     * restoreNetworkState removes it.
     */
    private Integer mDashNetworkId = null;

    /**
     * Receiver registered by connectToDash and the context it was registered with.
     */
    private BroadcastReceiver mDashReceiver;
    /**
     * Kept because a receiver must be unregistered through the context it was registered with.
     */
    private Context mDashReceiverContext;

    private static final String TAG =
            DashWifiManagerImpl.class.getSimpleName();

    /**
     * Created by getInstance from the first context passed; later contexts are ignored.
     */
    private static DashWifiManagerImpl sInstance;

    private DashWifiManagerImpl(Context context) {
        mWifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
    }
    @Override
    public synchronized void connectToDash(final Context context, final OnConnectionListener listener) {
        // May be null, in which case the search is skipped and a new network is added.
        List<WifiConfiguration> configurations = mWifiManager.getConfiguredNetworks();
        Integer old_networkId = null;

        Log.d(TAG, "Connecting to SSID " + DASH_SSID);

        // Reuse an already configured network with the Dash SSID if there is one
        if (configurations != null) {
            for (WifiConfiguration config : configurations) {
                // Stored SSIDs carry surrounding quotes, so they match only after cleanSSID
                // removes them.
                if (DASH_SSID.equals(cleanSSID(config.SSID))) {
                    old_networkId = config.networkId;
                    Log.d(TAG, "Found network!");
                    break;
                }
            }
        }

        final int networkId;

        if (old_networkId != null) {
            networkId = old_networkId.intValue();
        } else {
            WifiConfiguration newConfig = new WifiConfiguration();
            // WifiConfiguration takes a plain-text SSID in double quotes; KeyMgmt.NONE makes this
            // an open network with no password.
            newConfig.SSID = "\""+DASH_SSID+"\"";
            newConfig.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
            // addNetwork returns the new network's id, or -1 if it could not be added.
            networkId = mWifiManager.addNetwork(newConfig);
        }
        mDashNetworkId = networkId;

        // Disconnecting and then enabling with disableOthers true moves the phone onto the chosen
        // network instead of leaving it on the current one.
        mWifiManager.disconnect();
        mWifiManager.enableNetwork(networkId, true);
        // Stays registered until the Dash network reports connected or failed, or until the next
        // connectToDash or restoreNetworkState call; other SSIDs and intermediate states are ignored.
        unregisterDashReceiver();
        // Saved so unregisterDashReceiver can unregister through the same context.
        mDashReceiverContext = context;
        context.registerReceiver(mDashReceiver = new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {
                NetworkInfo info = intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
                // The SSID comes from the current connection, not the broadcast, so events are
                // acted on only while the phone is on the device's network.
                String ssid = cleanSSID(mWifiManager.getConnectionInfo().getSSID());

                if (DASH_SSID.equals(ssid)) {
                    // CONNECTED reports success with the networkId fixed when connectToDash ran;
                    // FAILED reports failure and removes that network.
                    if (info.getState().equals(NetworkInfo.State.CONNECTED)) {
                        if (listener != null) {
                            listener.onConnectionSuccess(networkId);
                        }
                    } else if (info.getDetailedState().equals(NetworkInfo.DetailedState.FAILED)) {
                        Log.d(TAG, "Connection failed");
                        if (listener != null) {
                            listener.onConnectionFailure();
                        }
                        mWifiManager.removeNetwork(networkId);
                    } else {
                        // Intermediate states, such as still connecting, leave the receiver
                        // registered to wait for a later broadcast.
                        return;
                    }
                    // Only the current receiver unregisters itself, so a stale one never removes a
                    // receiver registered by a later connectToDash call.
                    if (mDashReceiver == this) {
                        unregisterDashReceiver();
                    }
                }
            }
        },
        new IntentFilter(WifiManager.NETWORK_STATE_CHANGED_ACTION));
    }

    @Override
    public synchronized void restoreNetworkState() {
        // Unregistering first keeps a pending connection callback from firing after the network is
        // removed.
        unregisterDashReceiver();
        if (mDashNetworkId != null) {
            mWifiManager.removeNetwork(mDashNetworkId);
        }
        // Puts Wi-Fi back on or off as it was when state was saved.
        mWifiManager.setWifiEnabled(mWasWifiEnabled);

        if (mWasWifiEnabled) {
            // Reconnects to the saved network, disabling the others.
            mWifiManager.enableNetwork(mSavedState.getNetworkId(), true);
        }
    }

    @Override
    public synchronized void saveNetworkState() {
        //save the state
        mWasWifiEnabled = mWifiManager.isWifiEnabled();
        // A snapshot of the connection at this moment; later changes are not reflected.
        mSavedState = mWifiManager.getConnectionInfo();
    }

    @Override
    public synchronized void   scanForDash(final Context context, final OnScanCompleteListener listener){
        Log.d(TAG, "Scanning networks");
        // One-shot receiver: it unregisters itself on the first scan-results broadcast, whatever
        // that contains.
        context.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                context.unregisterReceiver(this);
                List<ScanResult> results = mWifiManager.getScanResults();

                for (final ScanResult result : results) {
                    // Raw scan SSIDs are compared without cleanSSID; the first match is reported
                    // and ends the search.
                    if (DASH_SSID.equals(result.SSID)) {
                        listener.onScanComplete(new ScanResultWrapper(){

                            @Override
                            public boolean isValid() {
                                return result != null;
                            }

                        });
                        return;
                    }
                }

                // Reached when no scan result matched, so the reported result is invalid.
                listener.onScanComplete(new ScanResultWrapper(){

                    @Override
                    public boolean isValid() {
                        return false;
                    }

                });
            }
        },
        new IntentFilter(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));
        // The receiver is registered before Wi-Fi is enabled and the scan starts, so the results
        // broadcast is not missed.
        mWifiManager.setWifiEnabled(true);
        mWifiManager.startScan();
    }

    @Override
    public String getlastPhoneConnectedSsid() {
        if (mWasWifiEnabled) {
            // Strips the quotes the platform puts around the saved SSID.
            return mSavedState.getSSID().replace("\"","");
         }
         return null;
    }

    /*
    * Removes the quotes from the ssid for a correct comparison.
    * */
    public static String cleanSSID(String ssid) {
        if (ssid == null)
            return null;

        // Removes every double quote, not only the ones at the ends; null passes through
        // unchanged.
        return ssid.replaceAll("\"", "");
    }

    /**
     * Does nothing when no receiver is registered, and clears both fields so a repeat call is
     * harmless.
     */
    private synchronized void unregisterDashReceiver() {
        if (mDashReceiver != null) {
            mDashReceiverContext.unregisterReceiver(mDashReceiver);
            mDashReceiver = null;
            mDashReceiverContext = null;
        }
    }

    /**
     * Later calls return the same instance.
     */
    public static DashWifiManagerImpl getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new DashWifiManagerImpl(context);
        }
        return sInstance;
    }


}
