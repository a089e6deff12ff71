/*
 * Runs device setup as a background loader that moves through a state machine: confirm internet
 * access, fetch a registration token from the server, scan for the device's setup network, join
 * it, then ask the device which Wi-Fi networks it can see. loadInBackground checks the current
 * step under mStepLock about every 500 ms for up to one minute. It starts each step's asynchronous
 * work only once and relies on that work's callbacks to change mStep and wake it with notifyAll.
 * onStopLoading forces CANCELLED, which ends the loop with a null result, and onStartLoading
 * resets a cancelled run to the first step before forcing a new load.
 */
package com.amazon.mShop.dash;

import static com.amazon.mShop.dash.logging.DashSetupStepTag.CONNECT_TO_AMAZON_CONFIGURE_ME;
import static com.amazon.mShop.dash.logging.DashSetupStepTag.GET_INFO_AND_NETWORKS;
import static com.amazon.mShop.dash.metrics.DashPageMetric.CONNECT;

import android.os.SystemClock;
import android.support.v4.content.AsyncTaskLoader;
import android.util.Log;

import com.amazon.mShop.dash.logging.DashSetupLogSession;
import com.amazon.mShop.dash.metrics.DashMetricsLogger;
import com.amazon.mShop.dash.registration.RegistrationSessionManager;
import com.amazon.mShop.dash.wifi.DashNetworkInfo;
import com.amazon.mShop.dash.wifi.DashWifiManager;
import com.amazon.mShop.util.OftUtils;
import com.amazon.rio.j2me.client.services.ServiceCall;
import com.amazon.rio.j2me.client.services.mShop.CreateRegistrationSessionRequest;
import com.amazon.rio.j2me.client.services.mShop.CreateRegistrationSessionResponse;
import com.amazon.rio.j2me.client.services.mShop.CreateRegistrationSessionResponseListener;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Delivers the filtered network list as a NetworkListResponse, or null when the run is cancelled,
 * interrupted, fails, or runs out of time.
 */
public class DashConnectionLoader extends AsyncTaskLoader<NetworkListResponse> {
    private static final String TAG = DashConnectionLoader.class.getSimpleName();

    /**
     * Counted from the moment the internet check passes, separately from the one-minute limit on
     * the whole load.
     */
    private static final long TOKEN_STEP_TIMEOUT = TimeUnit.SECONDS.toMillis(30);
    /**
     * Entries with these SSIDs are removed from the device's reply by removeUnwantedNetworks
     * before the list is returned.
     */
    private static final List<String> UNWANTED_SSID_LIST = Arrays.asList(
            "Amazon ConfigureMe"
    );

    /**
     * Guards mStep and is also the monitor the background loop waits on, so callbacks that change
     * the step call notifyAll on it to wake the loop early.
     */
    private final Object mStepLock = new Object();
    private ConnectionStep mStep = ConnectionStep.CHECK_INTERNET_CONNECTION;
    /**
     * Held weakly so the loader does not keep the fragment alive; getWifiManager dereferences it
     * without a null check, so the search and connect steps need the fragment to still exist.
     */
    private WeakReference<ConnectingFragment> mFragment;
    private RegistrationSessionManager mRegistrationManager;
    /**
     * Non-null while a token request is outstanding, so the loop sends only one request at a time.
     * The error and cancel callbacks reset it to null so a later pass can retry, while a
     * successful reply leaves it set.
     */
    private CreateRegistrationSessionRequest mSessionRequest;
    private DashDeviceCommunication mDeviceComm;
    private DashMetricsLogger mMetricsLogger;
    private Object mSessionRequestLock = new Object();
    /**
     * Keeps the 500 ms loop from starting a second scan while one is pending; the scan listener
     * clears it.
     */
    private AtomicBoolean mIsScanInProgress = new AtomicBoolean(false);
    /**
     * Same role for the connection attempt; both connection callbacks clear it.
     */
    private AtomicBoolean mIsConnectingToDevice = new AtomicBoolean(false);
    private List<DashNetworkInfo> mCloudCreds;
    private DashSetupLogSession mDashSetupLogSession;

    public DashConnectionLoader(final ConnectingFragment frag, final DashSetupLogSession dashSetupLogSession,
                                final DashDeviceCommunication deviceComm,
                                final RegistrationSessionManager registrationSessionManager,
                                final DashMetricsLogger metricsLogger) {
        // AsyncTaskLoader needs a Context, so the fragment must already be attached to an activity
        // at construction.
        super(frag.getActivity());
        mFragment = new WeakReference<ConnectingFragment>(frag);
        mDeviceComm = deviceComm;
        mMetricsLogger = metricsLogger;
        mRegistrationManager = registrationSessionManager;
        mDashSetupLogSession = dashSetupLogSession;
    }

    private DashWifiManager getWifiManager() {
        return mFragment.get().getWifiManager();
    }

    /*
     * (non-Javadoc)
     * @see android.support.v4.content.AsyncTaskLoader#loadInBackground()
     */
    @Override
    public NetworkListResponse loadInBackground() {
        // startTime and MAX_WAIT_TIME are also captured by the scan callback and the network step
        // to log elapsed and remaining time.
        final long startTime = SystemClock.elapsedRealtime();
        final long MAX_WAIT_TIME = TimeUnit.MINUTES.toMillis(1);
        // Set only when the internet check passes; the token timeout is measured from that moment.
        long tokenStepStartTime = 0;
        while (SystemClock.elapsedRealtime() - startTime < MAX_WAIT_TIME) {
            // Stays null except in RETRIEVE_LIST_OF_NETWORKS; a non-null value skips the wait, and
            // the device request then runs after the lock is released, so a slow HTTP call does
            // not block callbacks that need mStepLock.
            DashDeviceCommunication deviceComm = null;
            synchronized (mStepLock) {
                switch (mStep) {
                    case CANCELLED:
                        // Returning null here is what makes a cancel from onStopLoading or a
                        // connection failure end the load.
                        publishProgress(mStep);
                        return null;

                    case CHECK_INTERNET_CONNECTION:
                        Log.d(TAG, "Checking for internet connection...");
                        if (OftUtils.hasInternetConnection()) {
                            mStep = ConnectionStep.RETRIEVE_REGISTRATION_TOKEN;
                            publishProgress(mStep);
                            tokenStepStartTime = SystemClock.elapsedRealtime();
                            // Skips the 500 ms wait so the token request starts on the very next
                            // pass.
                            continue;
                        }
                        mDashSetupLogSession.info(CONNECT_TO_AMAZON_CONFIGURE_ME, "Client is not connected to any Wi-Fi network");
                        // No Wi-Fi yet: wait up to 500 ms and check again, bounded only by the
                        // one-minute limit.
                        break;

                    case RETRIEVE_REGISTRATION_TOKEN:
                        // Lock order is mStepLock then mSessionRequestLock, matching
                        // onStartLoading; the callbacks take each lock separately, never nested,
                        // which keeps this order free of deadlock.
                        synchronized (mSessionRequestLock) {
                            if (mSessionRequest == null) {
                              ///check if we've exceeded our alloted time to retrieve a token from server
                                if (SystemClock.elapsedRealtime() - tokenStepStartTime > TOKEN_STEP_TIMEOUT) {
                                    mDashSetupLogSession.failure(CONNECT_TO_AMAZON_CONFIGURE_ME,
                                            "Timeout getting token from server");
                                    mStep = ConnectionStep.CANCELLED;
                                    publishProgress(mStep);
                                    continue;
                                }
                                mDashSetupLogSession.info(CONNECT_TO_AMAZON_CONFIGURE_ME,
                                        "Getting token from server");
                                Log.d(TAG, "Creating new session request.");
                                mSessionRequest = new CreateRegistrationSessionRequest();
                                // The listener callbacks run on whichever thread the registration
                                // manager uses, so each takes the locks it needs itself.
                                mRegistrationManager.createRegistrationSession(mSessionRequest, new CreateRegistrationSessionResponseListener() {

                                    @Override
                                    public void error(final Exception e, @SuppressWarnings("rawtypes") ServiceCall sc) {
                                        mDashSetupLogSession.failure(CONNECT_TO_AMAZON_CONFIGURE_ME,
                                                "Failed to get token from server");
                                        Log.e(TAG, "Error occured while creating the registration session", e);
                                        mMetricsLogger.logMshopServiceCallError(CONNECT);
                                        synchronized (mSessionRequestLock) {
                                            // Clearing the request lets the next loop pass send a
                                            // new one until TOKEN_STEP_TIMEOUT is reached.
                                            mSessionRequest = null;
                                        }
                                        synchronized (mStepLock) {
                                            mStepLock.notifyAll();
                                        }
                                    }

                                    public void cancelled(@SuppressWarnings ("rawtypes") ServiceCall sc) {
                                        Log.i(TAG, "DashSearchStep - User induced cancel");
                                        mDashSetupLogSession.info(CONNECT_TO_AMAZON_CONFIGURE_ME, "User cancelled registration");
                                        synchronized (mSessionRequestLock) {
                                            mSessionRequest = null;
                                        }
                                        synchronized (mStepLock) {
                                            mStepLock.notifyAll();
                                        }
                                    }

                                    @Override
                                    public void completed(final CreateRegistrationSessionResponse value, @SuppressWarnings ("rawtypes") ServiceCall sc) {
                                        Log.d(TAG, "Received token successfully");
                                        mDashSetupLogSession.info(CONNECT_TO_AMAZON_CONFIGURE_ME,
                                                "Received token from server");
                                        // The token is stored in the shared device communication
                                        // before the step advances, so sendToken can use it later.
                                        mDeviceComm.setToken(value.getRegistrationSessionId());
                                        // The step changes under the lock and notifyAll wakes the
                                        // waiting loop at once instead of after up to 500 ms.
                                        synchronized (mStepLock) {
                                            mStep = ConnectionStep.SEARCH_FOR_DEVICE;
                                            publishProgress(mStep);
                                            mStepLock.notifyAll();
                                        }
                                    }

                                });
                            }
                        }
                        break;

                    case SEARCH_FOR_DEVICE:
                        // Only the loader thread sets the flag, inside mStepLock, so the check and
                        // the set cannot race with another start.
                        if (!mIsScanInProgress.get()) {
                            mIsScanInProgress.set(true);
                            getWifiManager().scanForDash(getContext(), new DashWifiManager.OnScanCompleteListener() {

                                @Override
                                public void onScanComplete(final DashWifiManager.ScanResultWrapper result) {
                                    // An invalid result leaves the step at SEARCH_FOR_DEVICE, so
                                    // once the flag is cleared below the next pass starts another
                                    // scan; this repeats until the network is found or the minute
                                    // expires.
                                    if (result.isValid()) {
                                        synchronized (mStepLock) {
                                            mDashSetupLogSession.info(CONNECT_TO_AMAZON_CONFIGURE_ME,
                                                    "Found Amazon ConfigureMe network");
                                            mStep = ConnectionStep.CONNECT_TO_DEVICE;
                                            publishProgress(mStep);
                                            mStepLock.notifyAll();
                                        }
                                    } else {
                                        // Elapsed time is counted from the start of the load, not
                                        // from the start of this scan.
                                        long elapsedTime = SystemClock.elapsedRealtime() - startTime;
                                        mDashSetupLogSession.info(CONNECT_TO_AMAZON_CONFIGURE_ME,
                                                "Could not find Amazon ConfigureMe network after "
                                                        + elapsedTime
                                                        + " milliseconds. Remaining time in milliseconds : "
                                                        + (MAX_WAIT_TIME - (SystemClock.elapsedRealtime() - startTime)));
                                    }

                                    mIsScanInProgress.set(false);
                                }
                            });
                        }
                        break;

                    case CONNECT_TO_DEVICE:
                        // The flag is cleared by whichever connection callback fires, so the
                        // connection is attempted only once per state.
                        if (!mIsConnectingToDevice.get()) {
                            mIsConnectingToDevice.set(true);
                            mDashSetupLogSession.info(CONNECT_TO_AMAZON_CONFIGURE_ME,
                                    "Connecting to Amazon ConfigureMe network");
                            getWifiManager().connectToDash(getContext(), new DashWifiManager.OnConnectionListener() {

                                @Override
                                public void onConnectionSuccess(final int networkId) {
                                    synchronized (mStepLock) {
                                        mDashSetupLogSession.success(CONNECT_TO_AMAZON_CONFIGURE_ME,
                                                "Client has connected to Amazon ConfigureMe");
                                        mDashSetupLogSession.begin(GET_INFO_AND_NETWORKS);
                                        mStep = ConnectionStep.RETRIEVE_LIST_OF_NETWORKS;
                                        publishProgress(mStep);
                                        mStepLock.notifyAll();
                                    }
                                    mIsConnectingToDevice.set(false);
                                }

                                @Override
                                public void onConnectionFailure() {
                                    // CANCELLED makes the loop's next pass publish the cancel and
                                    // return null.
                                    synchronized (mStepLock) {
                                        mDashSetupLogSession.failure(CONNECT_TO_AMAZON_CONFIGURE_ME,
                                                "Connection to Dash failed all attempts");
                                        mStep = ConnectionStep.CANCELLED;
                                        mStepLock.notifyAll();
                                    }
                                    mIsConnectingToDevice.set(false);
                                }
                            });
                        }
                        break;

                    case RETRIEVE_LIST_OF_NETWORKS:
                        // The fragment may be gone already.
                        if (mFragment.get() != null) {
                            // Grab the device communication from the fragment
                            mDashSetupLogSession.info(GET_INFO_AND_NETWORKS,
                                    "Getting networks and info from Dash ("
                                            + (MAX_WAIT_TIME - (SystemClock.elapsedRealtime() - startTime))
                                            + " milliseconds left)");
                            deviceComm = mFragment.get().getDeviceComm();
                        }
                        break;
                    default:
                        break;
                }
                try {
                    if (deviceComm == null) {
                        // wait releases mStepLock so callbacks can change the step; waking early
                        // or late is harmless because the loop re-reads mStep on each pass.
                        mStepLock.wait(500);
                    }
                } catch (InterruptedException e) {
                    // An interrupted wait ends the load with a null result.
                    return null;
                }
            }
            if (deviceComm != null) {
                try {
                    // Only one attempt is made here; any exception from the device ends the load
                    // with null rather than going back into the loop.
                    List<DashNetworkInfo> visibleNetworks = deviceComm.requestWifiNetworks();
                    // Filters the returned list in place before it is logged and merged.
                    removeUnwantedNetworks(visibleNetworks);
                    mDashSetupLogSession.success(GET_INFO_AND_NETWORKS,
                            "Received valid response data from Dash: "
                                    + getLoggableNetworkInfo(visibleNetworks));
                    visibleNetworks = mergeInCloudCreds(visibleNetworks);
                    return new NetworkListResponse(visibleNetworks, null);

                } catch (final Exception e) {
                    mDashSetupLogSession.failure(GET_INFO_AND_NETWORKS,
                            "Failed to get network list: " + e.getMessage());
                    Log.e(TAG, "Error getting network list", e);
                    return null;
                }
            }
        }
        return null;
    }

    /**
     * Builds an SSID-to-credential map from mCloudCreds, where a later entry overwrites an earlier
     * one with the same SSID. It then copies each visible network in order, swapping in the stored
     * password when one exists. Example: visible [A, B] with creds {B: pw} gives [A, B with
     * password pw, B's own security and strength].
     */
    private List<DashNetworkInfo> mergeInCloudCreds(final List<DashNetworkInfo> visibleNetworks) {
        List<DashNetworkInfo> mergedList;
        if (mCloudCreds == null || mCloudCreds.isEmpty()) {
            mergedList = visibleNetworks;
        } else {
            Map<String, DashNetworkInfo> cloudCredMap = new HashMap<String, DashNetworkInfo>();
            for (DashNetworkInfo cred : mCloudCreds) {
                cloudCredMap.put(cred.getSsid(), cred);
            }
            mergedList = new ArrayList<DashNetworkInfo>(visibleNetworks.size());
            for (DashNetworkInfo netInfo : visibleNetworks) {
                DashNetworkInfo cloudCred = cloudCredMap.get(netInfo.getSsid());
                if (cloudCred == null || cloudCred.getPassword() == null) {
                    mergedList.add(netInfo);
                } else {
                    mergedList.add(new DashNetworkInfo(netInfo.getSsid(), netInfo.getSecurityType(),
                            cloudCred.getPassword(), netInfo.getStrength()));
                }
            }
        }
        return mergedList;
    }

    @Override
    public void onStartLoading() {
        synchronized (mStepLock) {
            if (mStep == ConnectionStep.CANCELLED) {
                mStep = ConnectionStep.CHECK_INTERNET_CONNECTION;
                synchronized (mSessionRequestLock) {
                    mSessionRequest = null;
                }
                mIsConnectingToDevice.set(false);
            }
        }
        forceLoad();
    }

    @Override
    protected void onStopLoading() {
        Log.d(TAG, "onStopLoading");
        // The step is set to CANCELLED and the loop is notified after cancelLoad, so a loop
        // waiting on mStepLock wakes at once and returns null.
        super.onStopLoading();
        cancelLoad();
        synchronized (mStepLock) {
            mStep = ConnectionStep.CANCELLED;
            mStepLock.notifyAll();
        }
    }

    /**
     * Usually called while holding mStepLock; only RETRIEVE_LIST_OF_NETWORKS touches the UI, and
     * it posts to the UI thread instead of blocking.
     */
    private void publishProgress(final ConnectionStep step) {
        switch (step) {
            case CANCELLED:
                logDebugMessage("Cancelled");
                break;

            case CHECK_INTERNET_CONNECTION:
                logDebugMessage("Checking For Internet Connection...");
                break;

            case RETRIEVE_REGISTRATION_TOKEN:
                logDebugMessage("Getting Token...");
                break;

            case SEARCH_FOR_DEVICE:
                logDebugMessage("Searching for Dash...");
                break;

            case CONNECT_TO_DEVICE:
                logDebugMessage("Connecting to Dash...");
                break;

            case RETRIEVE_LIST_OF_NETWORKS:
                updateBodyText(R.string.dash_setup_connecting_dash_found_message);
                logDebugMessage("Retrieving list of networks...");
                break;

            default:
                break;
        }
    }

    private void logDebugMessage(final String message) {
    }

    /**
     * The weak reference is checked again inside the Runnable because the fragment may be
     * collected between posting and running.
     */
    private void updateBodyText(final int stringResId) {
        if (mFragment.get() != null && mFragment.get().getActivity() != null) {
            mFragment.get().getActivity().runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    if (mFragment.get() != null) {
                        mFragment.get().updateBodyText(stringResId);
                    }
                }
            });
        }
    }

    /**
     * Decrementing i after a removal re-checks the element that shifted into index i. Example: [X,
     * X, Y] with X unwanted removes both X entries and keeps Y.
     */
    private void removeUnwantedNetworks(final List<DashNetworkInfo> networks) {
        for (int i = 0; i < networks.size(); i++) {
            DashNetworkInfo network = networks.get(i);
            if (UNWANTED_SSID_LIST.contains(network.getSsid())) {
                networks.remove(i--);
            }
        }
    }
    
    /**
     * Logs only index, security type and strength for each network, so SSIDs and passwords stay
     * out of the setup log. Example: two networks give "{...Network number : 0...},\n{...Network
     * number : 1...}", with no comma after the last.
     */
    private String getLoggableNetworkInfo(List<DashNetworkInfo> networks) {
        StringBuilder wifiNetworks = new StringBuilder();
        for(int i = 0; i < networks.size(); i++) {
            DashNetworkInfo network = networks.get(i);
            wifiNetworks.append("{\n");
            wifiNetworks.append("Network number : " + i + "\n");
            wifiNetworks.append("Security Type:" +  network.getSecurityType() + "\n");
            wifiNetworks.append("Strength:" + network.getStrength() + "\n");
            wifiNetworks.append("}");
            if (i != networks.size() - 1) {
                wifiNetworks.append(",\n");
            }
        }
        return wifiNetworks.toString();
    }

    /**
     * Listed in the normal order of progress; CANCELLED stays in place until onStartLoading resets
     * it.
     */
    private static enum ConnectionStep {
        CHECK_INTERNET_CONNECTION
                , RETRIEVE_REGISTRATION_TOKEN
                , SEARCH_FOR_DEVICE
                , CONNECT_TO_DEVICE
                , RETRIEVE_LIST_OF_NETWORKS
                , CANCELLED
    }
}
