/*
 * Tracks network reachability for the library and decides which kinds of network operation may
 * run. Each received broadcast refreshes the cached ConnectivityManager and pushes the current
 * ConnectionStatus to every registered listener. Callers that query status get the active
 * NetworkInfo read at call time, never a stored status. isNetworkAccessAllowed maps each operation
 * type to a rule, and notifyIfOffline posts a notification when the connection falls short. A
 * separate error-limit flag is written and read under the object's lock.
 */
package com.amazon.clouddrive.library.device.receivers;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.app.NotificationCompat;

import com.amazon.clouddrive.library.CloudDriveLibrary;
import com.amazon.clouddrive.uploadlibrary.R;
import com.amazon.mShop.android.platform.content.BroadcastReceiverDelgateBase;

import java.util.Vector;

public class NetworkStateReceiverDelegate extends BroadcastReceiverDelgateBase<NetworkStateReceiverProxy> {
    /**
     * NONE means there is no connected active network, WIFI means a connected TYPE_WIFI network,
     * and every other connected network type counts as WAN.
     */
    public enum ConnectionStatus {
        NONE, WAN, WIFI
    }

    public enum NetworkOperationType {
        CMS,
        PREFETCH_BACKGROUND,
        PREFETCH_FOREGROUND,
        DOWNLOAD_FOREGROUND,
        SYNC_BACKGROUND,
        STATECHANGE_SYNC_FOREGROUND,
        POLLING_SYNC_FOREGROUND
    }

    /**
     * Called once per received broadcast from onReceive_impl, even when the status has not changed
     * since the last call.
     */
    public interface OnConnectivityChanged {
        void onNetworkConnectionStatusChanged(ConnectionStatus connectionStatus);
    }

    private ConnectivityManager connectivityManager;
    private boolean errorCountExceeded = false;
    /**
     * A Vector makes each add, remove and clear synchronized on its own; onReceive_impl iterates
     * over a snapshot array instead of the Vector itself.
     */
    private Vector<OnConnectivityChanged> onConnectivityChangedListeners = new Vector<OnConnectivityChanged>();

    public NetworkStateReceiverDelegate(NetworkStateReceiverProxy proxy) {
        super(proxy);
    }

    @Override
    public void onReceive_impl(Context context, Intent intent) {
        CloudDriveLibrary.initialize(context.getApplicationContext());

        // Refreshes the cached manager from the receiving context; getActiveNetworkInfo falls back
        // to the library's app context when no broadcast has set it yet.
        connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

        // The snapshot lets a listener add or remove listeners during its callback without a
        // ConcurrentModificationException.
        OnConnectivityChanged[] listeners = onConnectivityChangedListeners.toArray(new OnConnectivityChanged[onConnectivityChangedListeners.size()]);
        for (OnConnectivityChanged l: listeners) {
            // Status is read again for each listener, so if the network changes mid-loop,
            // listeners can receive different values.
            l.onNetworkConnectionStatusChanged(getConnectionStatus());
        }
    }

    /**
     * This only stores the value it is given; within this class the flag is read only by
     * hasExceededErrorLimit.
     */
    public synchronized void updateErrorCount(boolean errorCountExceeded) {
        this.errorCountExceeded = errorCountExceeded;
    }

    public synchronized boolean hasExceededErrorLimit() {
        return this.errorCountExceeded;
    }

    /**
     * Example: on a connected mobile network the status is WAN, so PREFETCH_BACKGROUND returns
     * false while DOWNLOAD_FOREGROUND returns true.
     */
    public boolean isNetworkAccessAllowed(NetworkOperationType operation) {
        boolean isAllowed = false;
        switch (operation) {
            case SYNC_BACKGROUND: {
                this.getActiveNetworkInfo();
                isAllowed = isNetworkConnected();
                break;
            }
            case POLLING_SYNC_FOREGROUND: {
                isAllowed = isNetworkConnected();
                break;
            }
            // These two types require Wi-Fi; all other listed types accept any connection.
            case CMS:
            case PREFETCH_BACKGROUND: {
                ConnectionStatus connectionStatus = getConnectionStatus();
                isAllowed = connectionStatus == ConnectionStatus.WIFI;
                break;
            }
            case DOWNLOAD_FOREGROUND:
            case STATECHANGE_SYNC_FOREGROUND: {
                isAllowed = isNetworkConnected();
                break;
            }
            default:
                break;
        }
        return isAllowed;
    }

    /**
     * A connection of either WAN or WIFI counts as connected.
     */
    public boolean isNetworkConnected() {
        return getConnectionStatus() != ConnectionStatus.NONE;
    }

    public void clearOnNetworkChangedListeners() {
        onConnectivityChangedListeners.clear();
    }

    public void addOnConnectivityChangedListener(OnConnectivityChanged listener) {
        onConnectivityChangedListeners.add(listener);
    }

    public void removeOnConnectivityChangedListener(OnConnectivityChanged listener) {
        onConnectivityChangedListeners.remove(listener);
    }

    public ConnectionStatus getConnectionStatus() {
        return getActiveNetworkStatus();
    }

    /**
     * Display a notification if no suitable network is currently available.
     *
     * @return True if the network is offline, or not on Wi-Fi while wifiOnly is set; false otherwise
     */
    public boolean notifyIfOffline(Context context, boolean wifiOnly) {
        boolean isOffline = true;
        ConnectionStatus currentConnection = this.getConnectionStatus();
        // Example: with wifiOnly true on WAN the check fails, so the notification is posted and
        // true is returned; with wifiOnly false on WAN, false is returned and nothing is posted.
        if (currentConnection != ConnectionStatus.NONE && (!wifiOnly || (currentConnection == ConnectionStatus.WIFI))) {
            isOffline = false;
        } else {
            Notification noNetwork = new NotificationCompat.Builder(context).setSmallIcon(
                    R.drawable.stat_sys_autoupload).setContentTitle(
                    context.getResources().getText(R.string.adrive_lib_android_no_network_error)).setContentText(
                    context.getResources().getText(R.string.adrive_lib_android_amazon_cloud_drive)).setWhen(
                    System.currentTimeMillis()).setAutoCancel(true).build();

            NotificationManager notificationManager =
                    (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            // Because the id is a fixed resource id, repeated calls replace the single
            // notification instead of stacking new ones; auto-cancel removes it when it is tapped.
            notificationManager.notify(R.string.adrive_lib_android_backup_your_photos, noNetwork);
        }
        return isOffline;
    }

    /**
     * The manager is created lazily from the library's app context, which relies on
     * CloudDriveLibrary having been initialized when no broadcast has arrived yet.
     */
    private NetworkInfo getActiveNetworkInfo() {
        if (connectivityManager == null) {
            connectivityManager = (ConnectivityManager) CloudDriveLibrary.getInstance().getAppContext()
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
        }
        return connectivityManager.getActiveNetworkInfo();
    }

    /**
     * Returns NONE when there is no active network or it is not connected; otherwise the network
     * type alone decides between WIFI and WAN.
     */
    private ConnectionStatus getActiveNetworkStatus() {
        ConnectionStatus status = ConnectionStatus.NONE;
        final NetworkInfo netInfo = getActiveNetworkInfo();
        if (netInfo != null && netInfo.isConnected()) {
            switch (netInfo.getType()) {
                case ConnectivityManager.TYPE_WIFI:
                    status = ConnectionStatus.WIFI;
                    break;
                default:
                    status = ConnectionStatus.WAN;
            }
        }
        return status;
    }
}
