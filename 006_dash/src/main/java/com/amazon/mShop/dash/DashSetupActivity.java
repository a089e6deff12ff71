/*
 * Hosts the whole device setup flow as a single activity that swaps one SetupFragment at a time
 * into the container view, acting as the listener those fragments call to move between
 * DashSetupStep values. transitionToStep is the one place that maps a step to a fragment. Along
 * the way it restores the saved Wi-Fi state, registers or removes a receiver that watches for
 * leaving the device's configuration network, counts errors and may detour through the
 * smart-switch guide. The activity also owns a metrics logger and a setup log session, which
 * survives recreation through the saved instance state. Pausing, unless
 * mMovingToCredLockerLearnMore is set, restores the network and marks setup as interrupted when
 * the drop listener was active; onResume turns that mark into the interrupted-error screen.
 */
package com.amazon.mShop.dash;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.amazon.mShop.AmazonActivity;
import com.amazon.mShop.dash.logging.DashSetupLogSession;
import com.amazon.mShop.dash.logging.DashSetupLogType;
import com.amazon.mShop.dash.logging.DashSetupLogger;
import com.amazon.mShop.dash.logging.DashSetupStepTag;
import com.amazon.mShop.dash.metrics.DashDcmMetricsLogger;
import com.amazon.mShop.dash.metrics.DashMetricsLogger;
import com.amazon.mShop.dash.metrics.DashPageMetric;
import com.amazon.mShop.dash.registration.DashRegistrationSessionManager;
import com.amazon.mShop.dash.registration.RegistrationSessionManager;
import com.amazon.mShop.dash.registration.RegistrationSessionManagerProvider;
import com.amazon.mShop.dash.util.WebViewCache;
import com.amazon.mShop.dash.wifi.DashMockWifiManager;
import com.amazon.mShop.dash.wifi.DashWifiManager;
import com.amazon.mShop.dash.wifi.DashWifiManagerImpl;
import com.amazon.mShop.model.auth.UserSubscriber;
import com.amazon.mShop.util.ConfigUtils;
import com.amazon.mShop.watchdog.WifiWatchdogHelper;
import com.amazon.mobile.mash.constants.WebConstants;

import java.util.Arrays;
import java.util.List;

/**
 * Main activity for setting up a Dash device. This activity
 * contains the entire scope of the setup process.
 *
 */

public class DashSetupActivity extends AmazonActivity implements SetupFragment.SetupFragmentListener, RegistrationSessionManagerProvider {
    private static final String TAG = DashSetupActivity.class.getSimpleName();
    private static final String KEY_LOG_SESSION = DashSetupLogSession.class.getSimpleName();

    /**
     * Static, so the flag is shared by every instance and survives activity recreation within the
     * process; setAppMode sets it when INSERT_BATTERIES is entered.
     */
    private static boolean inTestMode = false;

    /**
     * The fragment currently in the container; back presses and the dismiss button are routed to
     * it, and null means no step has been shown by this instance.
     */
    private SetupFragment mActiveFragment;

    private TextView mTitleTextView;
    private ImageView mDismissButton;
    private DashDeviceCommunication mDeviceComm;
    private DashMetricsLogger mLogger;
    private BroadcastReceiver mWifiDropReceiver;

    /**
     * Incremented on each ERROR or LOST_CONNECTION_ERROR transition and saved across recreation;
     * at 3 or more the contact screen replaces the usual error screens.
     */
    private int mErrorCount;
    private DashSetupLogger mDashSetupLogger;
    private DashSetupLogSession mDashLogSession;
    /**
     * Set when ACTIVATE detours into the smart-switch guide, so FTUE shows the guide a second
     * time; FTUE clears it when it does so.
     */
    private boolean mHasToggledSmartSwitch;
    /**
     * Set in onPause from whether the Wi-Fi drop receiver is registered, then consumed by onResume
     * to show the interrupted error.
     */
    private boolean mSetupInterupted;
    /**
     * When true, onPause leaves the network state and the interrupted flag alone; onResume resets
     * it to false.
     */
    private boolean mMovingToCredLockerLearnMore;
    /**
     * Decides in endLogSession between writing a paused entry and closing the session.
     */
    private boolean mDashSetupCompleted;
    /**
     * Starts at CHECK_AUTH, the first step onCreate shows; transitionToStep compares it with the
     * next step by enum order.
     */
    private DashSetupStep mCurrentStep = DashSetupStep.CHECK_AUTH;

    public DashSetupActivity() {
        mHasToggledSmartSwitch = false;
        mSetupInterupted = false;
        mMovingToCredLockerLearnMore = false;
        mDashSetupCompleted = false;
    }

    @Override
    public void backToStep(final DashSetupStep step, final Bundle bundle) {
        transitionToStep(step, bundle, false);
    }

    @Override
    public DashDeviceCommunication getDeviceComm() {
        return mDeviceComm;
    }

    @Override
    public DashWifiManager getWifiManager() {
        // Each call goes through getInstance rather than a stored field; once the static test flag
        // is set, the mock manager built on the device communication object is returned.
        return DashSetupActivity.isTestRun() ? DashMockWifiManager.getInstance(getDeviceComm()) :
                DashWifiManagerImpl.getInstance(this);
    }

    @Override
    public int getErrorCount() {
        return mErrorCount;
    }

    @Override
    public DashMetricsLogger getLogger() {
        return mLogger;
    }

    @Override
    public void moveToStep(final DashSetupStep step, final Bundle bundle) {
        transitionToStep(step, bundle, true);
    }

    @Override
    public void onBackPressed() {
        // Each fragment decides whether back goes to an earlier step, opens the exit dialog or
        // retries; the default activity back runs only when no fragment is active.
        if (mActiveFragment != null) {
            mActiveFragment.onBackPressed();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Enable a listener to confirm we are still connected to Dash
     */
    private void enableWifiDropListener() {
        // Unregistering first keeps at most one receiver registered, since mWifiDropReceiver holds
        // only the newest one.
        disableWifiDropListener(); // Remove old listeners
        mWifiDropReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(final Context context, final Intent intent) {
                // Runs on each network state change broadcast and reads the current SSID; outside
                // test mode, any network other than the configuration one counts as a drop.
                WifiManager wifiManager = (WifiManager) getSystemService(Context.WIFI_SERVICE);
                WifiInfo currentNetwork = wifiManager.getConnectionInfo();
                String currentSSID = DashWifiManagerImpl.cleanSSID(currentNetwork.getSSID());
                if (!isTestRun() && !"Amazon ConfigureMe".equals(currentSSID)) {
                    // Unregistering before moving keeps later broadcasts from triggering a second
                    // LOST_CONNECTION_ERROR transition.
                    disableWifiDropListener();
                    moveToStep(DashSetupStep.LOST_CONNECTION_ERROR, null);
                }
            }
        };

        registerReceiver(mWifiDropReceiver, new IntentFilter(WifiManager.NETWORK_STATE_CHANGED_ACTION));
    }

    /**
     * Disable the Dash connection listener
     */
    public void disableWifiDropListener() {
        // The null check lets callers invoke this any number of times; clearing the field records
        // that no receiver is registered, which onPause reads.
        if (mWifiDropReceiver != null) {
            unregisterReceiver(mWifiDropReceiver);
            mWifiDropReceiver = null;
        }
    }

    @Override
    public RegistrationSessionManager getRegistrationSessionManager() {
        return DashRegistrationSessionManager.getInstance();
    }

    @Override
    protected void onStop() {
        // The listener is removed before the activity stops, and the log session is settled after
        // super.onStop.
        disableWifiDropListener();
        super.onStop();
        endLogSession();
    }

    @Override
    public void setDashSetupCompleted() {
        mDashSetupCompleted = true;
    }

    @Override
    public DashSetupLogSession getDashSetupLog() {
        return mDashLogSession;
    }

    public void endLogSession() {
        // Before completion, only a paused entry naming the current step is written and the
        // session stays open; after completion the session is ended and a fresh one replaces it,
        // so a later run logs separately.
        if(!mDashSetupCompleted) {
            if(mCurrentStep!=null) {
                mDashLogSession.write(DashSetupLogType.INFO, mCurrentStep.name(),
                        "Customer paused or exited dash setup process on setup step " + mCurrentStep.name());
            }
        } else {
            mDashSetupLogger.endSession(mDashLogSession.getLogSession());
            mDashLogSession = new DashSetupLogSession(mDashSetupLogger.newSession());
        }
    }

    @Override
    protected void onSaveInstanceState(final Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saved as a Parcelable under KEY_LOG_SESSION so onCreate can rebind the same session
        // instead of starting a new one.
        outState.putParcelable(KEY_LOG_SESSION, mDashLogSession);
        // These keys must match the reads in onCreate; a missing key reads back as 0 or false.
        outState.putInt("DASH_ERROR_COUNT", mErrorCount);
        outState.putBoolean("DASH_SETUP_INTERRUPTED", mSetupInterupted);
        outState.putBoolean("DASH_HAS_TOGGELED_SMART_KEY", mHasToggledSmartSwitch);
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        // The loggers and the log session are set up before super.onCreate, so they already exist
        // if fragments restored during that call reach back into the activity.
        mLogger = DashDcmMetricsLogger.getInstance();
        mDeviceComm = new DashDeviceCommunicationImpl();
        
        mDashSetupLogger = DashSetupLogger.getInstance(getApplicationContext());
        mDashSetupLogger.sendSavedLogs();

        if (savedInstanceState != null && savedInstanceState.containsKey(KEY_LOG_SESSION)) {
            mDashLogSession = savedInstanceState.getParcelable(KEY_LOG_SESSION);
            mDashSetupLogger.bindSession(mDashLogSession.getLogSession());
        } else {
            mDashLogSession = new DashSetupLogSession(mDashSetupLogger.newSession());
        }
        
        super.onCreate(savedInstanceState);
        // Each configured URL is preloaded into the web view cache; the list currently holds a
        // single config URL.
        for (String url : getListOfUrlsToCache()) {
            WebViewCache.getInstance().cache(this, url);
        }

        setContentView(R.layout.dash_setup_activity_setup);
        mTitleTextView = (TextView)findViewById(R.id.dash_setup_actionbar_title);
        mDismissButton = (ImageView)findViewById(R.id.dash_setup_actionbar_dismiss_button);

        // Counters and flags come back only on recreation; on a fresh start they keep the
        // constructor defaults.
        if (savedInstanceState != null) {
            mSetupInterupted = savedInstanceState.getBoolean("DASH_SETUP_INTERRUPTED");
            mErrorCount = savedInstanceState.getInt("DASH_ERROR_COUNT");
            mHasToggledSmartSwitch = savedInstanceState.getBoolean("DASH_HAS_TOGGELED_SMART_KEY");
        }

        mDismissButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With no active step the activity closes at once; otherwise the exit dialog is
                // shown, tagged with the current page metric.
                if (mActiveFragment == null) {
                    finish();
                } else {
                    showDismissSetupDialog(mActiveFragment.getPageMetric());
                }
            }
        });

        // Records the phone's current Wi-Fi state so the restore calls elsewhere can return to it
        // when setup leaves or ends.
        getWifiManager().saveNetworkState();
        mLogger.logFirstStart();
        mLogger.logSetupStart("DASH");

        // The first step is started only on a fresh start; on recreation the fragment manager
        // brings back the previous fragment, so no new step is started.
        if (findViewById(R.id.container) != null) {
            Log.d(TAG, "Found the container.");
            if (savedInstanceState != null) {
                Log.d(TAG, "savedInstanceState != null");
            } else {
                // CheckAuthFragment is given WELCOME in its args as the step that follows the auth
                // check.
                Bundle args = CheckAuthFragment.createArgs(DashSetupStep.WELCOME, null);
                moveToStep(DashSetupStep.CHECK_AUTH, args);
            }
        }
    }

    /**
     * The drop listener is removed first so the network change caused by restoring is not reported
     * as a lost connection.
     */
    private void restoreNetworkSettings() {
        disableWifiDropListener();
        getWifiManager().restoreNetworkState();
    }

    @Override
    protected void onPause() {
        // mSetupInterupted captures whether the drop listener was registered before
        // restoreNetworkSettings clears mWifiDropReceiver; reversing the order would always yield
        // false.
        if(!mMovingToCredLockerLearnMore) {
            mSetupInterupted = mWifiDropReceiver!=null;
            restoreNetworkSettings();
        }
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The flag is cleared before moving so that a later resume does not show the error again.
        if(mSetupInterupted) {
            mSetupInterupted = false;
            moveToStep(DashSetupStep.SETUP_INTERRUPTED_ERROR, null);
        }

        mMovingToCredLockerLearnMore = false;
    }

    /**
     * Show dismiss setup Dialog to exit Dash Setup. If confirmed, Dash Setup is cancelled.
     */
    @Override
    public void showDismissSetupDialog(final DashPageMetric pageMetric) {
        // Only the positive button acts: it stops the drop listener, logs the dismissal with the
        // page and error count, restores Wi-Fi and finishes; the negative button just closes the
        // dialog.
        new AlertDialog.Builder(this)
            .setTitle(R.string.dash_setup_dismiss_setup_dialog_title)
            .setMessage(R.string.dash_setup_dismiss_setup_dialog_message)
            .setPositiveButton(R.string.dash_setup_dismiss_setup_dialog_positive_button,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        disableWifiDropListener();
                        mLogger.logDismissSetup(pageMetric, mErrorCount);
                        getWifiManager().restoreNetworkState();
                        finish();
                    }
                }
            )
            .setNegativeButton(R.string.dash_setup_dismiss_setup_dialog_negative_button,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Lets continue with DashSetup
                    }
                }
            )
            .setIcon(android.R.drawable.ic_dialog_alert)
            .show();
    }

    /**
     * Turns test mode on when the test injection field contains "test"
     */
    private void setAppMode() {
        final EditText modeEditText = (EditText)findViewById(R.id.testInjectionElement);
        // Test mode is recomputed each time INSERT_BATTERIES is entered; any text other than the
        // exact lowercase word turns it off.
        inTestMode = "test".equals(modeEditText.getText().toString());
    }

    public void hideSoftKeyboard(){
        InputMethodManager inputMethodManager =
            (InputMethodManager) getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        View focusedView = getCurrentFocus();
        // getCurrentFocus returns null when no view has focus, in which case there is no window
        // token to hide the keyboard from.
        if (focusedView != null) {
            inputMethodManager.hideSoftInputFromWindow(focusedView.getWindowToken(), 0);
        }
    }

    /**
     * Transition to the specified step, without adding it to the history
     *
     * @param nextStep  The step to move to
     * @param args      The args to pass along
     */
    private void transitionToStep(final DashSetupStep nextStep, final Bundle args, boolean useNextStep) {
        // WELCOME and ACTIVATE restore the network only when reached moving forward: from
        // INSERT_BATTERIES (ordinal 2) to ACTIVATE (3) compareTo is negative and the restore runs,
        // while going back from NETWORK_SELECTION (5) to ACTIVATE skips it here.
        boolean shouldResetSession =
            (nextStep == DashSetupStep.WELCOME || nextStep == DashSetupStep.ACTIVATE);

        // ERROR restores the saved network every time; mCurrentStep is not null here because it
        // starts at CHECK_AUTH and is only ever assigned nextStep.
        if (nextStep == DashSetupStep.ERROR || (shouldResetSession  && mCurrentStep.compareTo(nextStep) < 0)) {
            getWifiManager().restoreNetworkState();
        }

        SetupFragment frag = null;
        // Cases that redirect call moveToStep again and return, so mCurrentStep and the fragment
        // are set only by that inner call.
        switch (nextStep) {
            case CHECK_AUTH:
                frag = CheckAuthFragment.newInstance(args);
                break;
            case WELCOME:
                frag = WelcomeFragment.newInstance();
                break;
            case INSERT_BATTERIES:
                setAppMode();
                hideSoftKeyboard();
                frag = DashInsertBatteriesFragment.newInstance();
                break;
            case ACTIVATE:
                // When WifiWatchdogHelper asks for the interstitial, the guide is shown first with
                // args naming ACTIVATE as the step to come back to, and mHasToggledSmartSwitch is
                // set for FTUE.
                getDashSetupLog().begin(DashSetupStepTag.SMART_NETWORK_SWITCH);
                boolean shouldDisplayInterstitial = 
                        WifiWatchdogHelper.shouldDisplayInterstitial(this, false);
                if (shouldDisplayInterstitial) {
                    getDashSetupLog().info(DashSetupStepTag.SMART_NETWORK_SWITCH, 
                            "Auto/Smart Network Switch detected and can be modified");
                    mHasToggledSmartSwitch = true;
                    Bundle nextStepArgs = SmartSwitchFragment.createArgs(false, DashSetupStep.ACTIVATE, null);
                    moveToStep(DashSetupStep.SMART_SWITCH_GUIDE, nextStepArgs);
                    return;
                } else {
                    getDashSetupLog().info(DashSetupStepTag.SMART_NETWORK_SWITCH, 
                            "No Auto/Smart Network Switch detected or it cannot be modified");
                }
                // The saved network is restored and the drop listener removed before the
                // activation screen is shown.
                restoreNetworkSettings();
                frag = ActivateFragment.newInstance();
                break;
            case CONNECTING:
                frag = ConnectingFragment.newInstance();
                break;
            case NETWORK_SELECTION:
                // From NETWORK_SELECTION on, leaving the configuration network is reported as a
                // lost connection; REGISTRATION removes the listener again.
                enableWifiDropListener();
                frag = NetworkSelectionFragment.newInstance(args);
                break;
            case NETWORK_LOGIN:
                frag = NetworkLoginFragment.newInstance(args);
                break;
            case REGISTRATION:
                disableWifiDropListener();
                frag = RegistrationFragment.newInstance(args);            
                break;
            case SMART_SWITCH_GUIDE:
                frag = SmartSwitchFragment.newInstance(args);
                break;
            case FTUE:
                // The guide is shown again only if the ACTIVATE detour happened and the helper,
                // called with true, still asks for it; in both branches no fragment replaces the
                // container in this call.
                if (WifiWatchdogHelper.shouldDisplayInterstitial(this, true) && 
                        mHasToggledSmartSwitch) {
                    mHasToggledSmartSwitch = false;
                    Bundle nextStepArgs = SmartSwitchFragment.createArgs(true, DashSetupStep.FTUE, args);
                    moveToStep(DashSetupStep.SMART_SWITCH_GUIDE, nextStepArgs);
                    return;
                } else {
                    onConnectionComplete(args);
                    return;
                }
            case ERROR:
            case LOST_CONNECTION_ERROR:
                disableWifiDropListener();
                // Example: the third error transition makes mErrorCount 3 and shows
                // ContactErrorFragment; the first two show the connection-lost or troubleshooting
                // screen depending on the step.
                mErrorCount++;
                if (mErrorCount >= 3) {
                    frag = ContactErrorFragment.newInstance(args);
                }
                else if (nextStep == DashSetupStep.LOST_CONNECTION_ERROR) {
                    // A lost connection writes a FAIL entry naming the step that was active when
                    // the connection dropped.
                    if(mCurrentStep!=null) {
                        mDashLogSession.write(DashSetupLogType.FAIL, mCurrentStep.name(),
                            "Customer paused or exited dash setup process on setup step " + mCurrentStep.name());
                    }
                    frag = ConnectionLostErrorFragment.newInstance(args);
                } else {
                    frag = TroubleshootingErrorFragment.newInstance(args);
                }
                break;
            case SETUP_INTERRUPTED_ERROR:
                frag = DashInterruptedErrorFragment.newInstance(args);
                break;
            default:
                // Every current DashSetupStep value has a case; a new value must be added here or
                // this throws.
                throw new IllegalArgumentException();
        }

        mCurrentStep = nextStep;
        mActiveFragment = frag;
        // replace swaps out the previous fragment and nothing is added to the back stack, so
        // system back never pops fragments and always goes through onBackPressed to the active
        // step.
        getSupportFragmentManager().beginTransaction().replace(R.id.container, mActiveFragment).commit();
    }

    protected void onConnectionComplete(final Bundle args) {
        // Reads the post-setup page URL from the args forwarded by FTUE, opens it in the modal web
        // activity, then finishes so the setup activity closes.
        final String url = args.getString(WebConstants.getWebViewUrlKey());
        final Intent intent = new Intent(this, DashPostSetupModalWebActivity.class);
        intent.putExtra(WebConstants.getWebViewUrlKey(), url);
        startActivityForResult(intent, 17);
        finish();
    }

    @Override
    public void updateTitle(int titleResId) {
        mTitleTextView.setText(titleResId);
    }

    @Override
    public void setDismissButtonVisibility(final int visibility) {
        if (mDismissButton != null && mDismissButton.getVisibility() != visibility) {
            mDismissButton.setVisibility(visibility);
        }
    }

    private List<String> getListOfUrlsToCache() {
        return Arrays.asList(
            ConfigUtils.getString(this, R.string.config_dash_save_creds_learn_more_url)
        );
    }

    @Override
    public void authenticate(UserSubscriber.Callback callback) {
        this.authenticateUser(callback, null);
    }
    
    public static boolean isTestRun() {
        return inTestMode;
    }
}
