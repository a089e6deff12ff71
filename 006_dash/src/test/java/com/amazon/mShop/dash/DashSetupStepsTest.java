/*
 * Runs the setup wizard activity under Robolectric and walks it from step to step, while
 * DashTestSupport provides the device the wizard talks to. Small helpers launch the activity,
 * drain the main looper, poll until a given fragment fills the container, and click views by id.
 * Longer helpers set Wi-Fi scan results and connection info, and send network-state broadcasts, to
 * take the wizard from joining the device's network to sending credentials. Tests then check the
 * current fragment, the activity's error count, dialogs, started intents, and whether the activity
 * is finishing.
 */
package com.amazon.mShop.dash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.amazon.mShop.AmazonActivity;
import com.amazon.mShop.dash.wifi.DashNetworkInfo;
import com.amazon.mShop.dash.wifi.DashWifiManager;
import com.amazon.mShop.dash.wifi.DashWifiManagerImpl;
import com.amazon.mShop.model.auth.User;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;

import java.time.Duration;
import java.util.Collections;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class DashSetupStepsTest {
    /**
     * Owns the device the wizard talks to; tests read the SSID, password and token it received,
     * and one test stops it and starts it again.
     */
    private final DashTestSupport support = new DashTestSupport();
    /**
     * Kept so tests can pause, stop, restart and resume the same activity instance.
     */
    private ActivityController<? extends DashSetupActivity> controller;
    /**
     * Null at the start of each test until launch or sendCredentialsFromTheDeviceNetwork sets it;
     * startJoiningTheDeviceNetwork launches only while it is still null.
     */
    private DashSetupActivity activity;

    @Before
    public void setUp() throws Exception {
        support.start();
    }

    @After
    public void tearDown() {
        support.stop();
    }

    private void launch() {
        // setup() takes the activity through create, start and resume; idling afterwards runs
        // posted work so the first step can appear.
        controller = Robolectric.buildActivity(DashSetupActivity.class).setup();
        activity = controller.get();
        idle();
    }

    private static void idle() {
        // Runs everything queued on the main looper, including work posted by clicks and broadcast
        // receivers.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private Fragment current() {
        // The wizard's current step is whichever fragment sits in R.id.container, or null before
        // one is added.
        return activity.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    private void waitFor(final Class<?> step) throws Exception {
        // Polls through idleUntil rather than checking once, because step changes land
        // asynchronously; each poll re-reads the current fragment.
        DashTestSupport.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return step.isInstance(current());
            }
        });
    }

    private void click(int id) {
        // performClick runs the listener, and idle then flushes what it posted, so the next check
        // sees the result.
        activity.findViewById(id).performClick();
        idle();
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private AlertDialog dialog() {
        // Returns the most recently shown AlertDialog, cast so its buttons can be fetched; a newer
        // dialog replaces an older one here.
        return (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
    }

    /**
     * Starts the wizard (unless the test has) with the device network in range and waits until it
     * is joining that network. Returns the check that the wizard is joining it.
     */
    private Callable<Boolean> startJoiningTheDeviceNetwork(final WifiManager wifi) throws Exception {
        // A single scan result with the device's SSID makes the device's network the only one in
        // range.
        ScanResult deviceNetwork = new ScanResult();
        deviceNetwork.SSID = "Amazon ConfigureMe";
        shadowOf(wifi).setScanResults(Collections.singletonList(deviceNetwork));
        Callable<Boolean> joining = new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Joining is detected as the Wi-Fi manager gaining at least one configured
                // network.
                return !wifi.getConfiguredNetworks().isEmpty();
            }
        };
        if (activity == null) {
            launch();
        }
        waitFor(WelcomeFragment.class);
        // Two clicks before waiting, the same sequence every walk in this class uses to leave the
        // welcome step.
        click(R.id.startSetupButton);
        click(R.id.startSetupButton);
        waitFor(ActivateFragment.class);
        click(R.id.dash_setup_activate_continue_button);
        waitFor(ConnectingFragment.class);
        // The returned check lets a caller wait on the same condition again, as the restart test
        // does after resuming.
        DashTestSupport.idleUntil(joining);
        return joining;
    }

    /** The wizard on the phone's Wi-Fi manager, also in test mode, where the device is the stand-in. */
    public static class OnPhoneWifi extends DashSetupActivity {
        @Override
        public DashWifiManager getWifiManager() {
            // Swaps in DashWifiManagerImpl bound to this activity, so tests using this subclass go
            // through that implementation.
            return DashWifiManagerImpl.getInstance(this);
        }
    }

    /**
     * Walks the wizard, the phone first on "Home Net", until the credentials have gone to the
     * device from the device's network. Returns the phone's connection.
     */
    private WifiInfo sendCredentialsFromTheDeviceNetwork() throws Exception {
        // Starting on Home Net gives the phone a network other than the device's to return to
        // later.
        WifiManager wifi = (WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID("Home Net");
        shadowOf(wifi).setConnectionInfo(info);
        controller = Robolectric.buildActivity(OnPhoneWifi.class).setup();
        activity = controller.get();
        ((EditText) activity.findViewById(R.id.testInjectionElement)).setText("test");
        startJoiningTheDeviceNetwork(wifi);
        // The SSID is switched to the device's network, then a CONNECTED Wi-Fi NetworkInfo is set
        // on the connectivity manager and sent as a sticky broadcast, so the wizard sees the phone
        // on the device's network.
        shadowOf(info).setSSID("Amazon ConfigureMe");
        NetworkInfo connected = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE))
                .setNetworkInfo(ConnectivityManager.TYPE_WIFI, connected);
        activity.sendStickyBroadcast(new Intent(WifiManager.NETWORK_STATE_CHANGED_ACTION)
                .putExtra(WifiManager.EXTRA_NETWORK_INFO, connected));
        waitFor(NetworkSelectionFragment.class);
        ((ListView) activity.findViewById(R.id.network_list)).performItemClick(null, 0, 0);
        waitFor(NetworkLoginFragment.class);
        ((EditText) activity.findViewById(R.id.password_text_input)).setText("pw");
        click(R.id.dash_setup_network_login_continue_button);
        // Waits until the device reports the password "pw", which shows the credentials reached
        // it.
        DashTestSupport.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "pw".equals(support.device.getPassword());
            }
        });
        // Callers change this info's SSID back to Home Net to have the phone rejoin its own
        // network.
        return info;
    }

    private void waitForThePostSetupPage() throws Exception {
        DashTestSupport.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Registration has ended once the wizard finishes and the post-setup web activity
                // is the next one started.
                return activity.isFinishing();
            }
        });
        assertEquals(DashPostSetupModalWebActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void registrationWaitsForThePhoneToRejoinItsWifi() throws Exception {
        WifiInfo info = sendCredentialsFromTheDeviceNetwork();
        // Real sleeps between idles give work running off the main thread time to complete.
        Thread.sleep(500);
        // still on the device network, as Android tells a receiver that registers
        activity.sendStickyBroadcast(new Intent(WifiManager.NETWORK_STATE_CHANGED_ACTION));
        idle();
        Thread.sleep(1500);
        idle();
        // Two seconds still on the device's network must not end the wizard.
        assertFalse(activity.isFinishing());

        // Registration finishes only after the SSID is back to Home Net and a fresh broadcast
        // arrives.
        shadowOf(info).setSSID("Home Net");
        activity.sendStickyBroadcast(new Intent(WifiManager.NETWORK_STATE_CHANGED_ACTION));
        waitForThePostSetupPage();
    }

    @Test
    public void registrationGoesOnWhenTheWizardReturnsAfterThePhoneRejoinedItsWifi() throws Exception {
        WifiInfo info = sendCredentialsFromTheDeviceNetwork();
        // The phone rejoins while the wizard is paused and stopped; after it restarts and resumes,
        // it must still reach the post-setup page.
        controller.pause().stop();
        shadowOf(info).setSSID("Home Net");
        activity.sendStickyBroadcast(new Intent(WifiManager.NETWORK_STATE_CHANGED_ACTION));
        idle();
        controller.restart().start().resume();
        waitForThePostSetupPage();
    }

    @Test
    public void signInCancelledFinishesSignedInContinues() throws Exception {
        // With no user, the first step is CheckAuthFragment, which starts the sign-in activity.
        User.setUser(null);
        launch();
        assertTrue(current() instanceof CheckAuthFragment);
        Intent signIn = shadowOf(activity).getNextStartedActivity();
        assertEquals(AmazonActivity.ACTION_SIGN_IN, signIn.getAction());
        shadowOf(activity).receiveResult(signIn, Activity.RESULT_CANCELED, null);
        // A cancelled sign-in result finishes the wizard.
        assertTrue(activity.isFinishing());

        // A new launch builds a fresh activity; an OK result carrying an account name logs the
        // user in and moves to the welcome step.
        launch();
        signIn = shadowOf(activity).getNextStartedActivity();
        shadowOf(activity).receiveResult(signIn, Activity.RESULT_OK,
                new Intent().putExtra(AmazonActivity.EXTRA_ACCOUNT_NAME, "pat@example.com"));
        waitFor(WelcomeFragment.class);
        assertTrue(User.isLoggedIn());
    }

    @Test
    public void dismissAndBackAskBeforeLeaving() throws Exception {
        launch();
        waitFor(WelcomeFragment.class);
        // Back opens the dismiss dialog, whose negative button keeps the wizard on the welcome
        // step; the action-bar dismiss button plus the positive button finish it.
        activity.onBackPressed();
        assertEquals(activity.getString(R.string.dash_setup_dismiss_setup_dialog_title),
                shadowOf(dialog()).getTitle().toString());
        dialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertFalse(activity.isFinishing());
        assertTrue(current() instanceof WelcomeFragment);

        click(R.id.dash_setup_actionbar_dismiss_button);
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void errorsLeadToTroubleshootingThenContact() throws Exception {
        launch();
        waitFor(WelcomeFragment.class);
        ((EditText) activity.findViewById(R.id.testInjectionElement)).setText("test");
        click(R.id.startSetupButton);
        click(R.id.startSetupButton);
        waitFor(ActivateFragment.class);
        // The device is stopped before continuing, so the connecting step never finds it.
        support.device.stop();
        click(R.id.dash_setup_activate_continue_button);
        waitFor(ConnectingFragment.class);
        Thread.sleep(1000);
        // the device is never found within the loader's minute
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        waitFor(TroubleshootingErrorFragment.class);
        // This first error counts as one and hides the action-bar dismiss button; back returns to
        // the activate step.
        assertEquals(1, activity.getErrorCount());
        assertEquals(View.GONE, activity.findViewById(R.id.dash_setup_actionbar_dismiss_button).getVisibility());
        activity.onBackPressed();
        waitFor(ActivateFragment.class);

        // moveToStep jumps straight to an error step. This second error shows the lost-connection
        // header, and try again returns to activate.
        activity.moveToStep(DashSetupStep.LOST_CONNECTION_ERROR, null);
        waitFor(ConnectionLostErrorFragment.class);
        assertEquals(activity.getString(R.string.dash_setup_error_connection_lost_header), text(R.id.dash_troubleshooting_title));
        click(R.id.dash_troubleshooting_try_again_button);
        waitFor(ActivateFragment.class);

        // from the third error on, the contact screen
        activity.moveToStep(DashSetupStep.ERROR, null);
        // This is the third error after the timeout and the lost connection, so the count is
        // three.
        waitFor(ContactErrorFragment.class);
        assertEquals(3, activity.getErrorCount());
        click(R.id.dash_setup_error_fallback_contact_button);
        // The contact button starts ACTION_DIAL with a tel URI, which opens the dialer instead of
        // placing a call.
        Intent dial = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:+15555550100", dial.getDataString());
        // Starts the device again after it was stopped earlier in this test.
        support.startDevice();
    }

    @Test
    public void failingToJoinTheDeviceNetworkShowsTheErrorStep() throws Exception {
        final WifiManager wifi = (WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE);
        startJoiningTheDeviceNetwork(wifi);

        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID("Amazon ConfigureMe");
        shadowOf(wifi).setConnectionInfo(info);
        // A FAILED, DISCONNECTED Wi-Fi NetworkInfo arriving while joining counts as one error and
        // leads to troubleshooting.
        activity.sendBroadcast(new Intent(WifiManager.NETWORK_STATE_CHANGED_ACTION).putExtra(WifiManager.EXTRA_NETWORK_INFO,
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.FAILED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED)));
        waitFor(TroubleshootingErrorFragment.class);
        assertEquals(1, activity.getErrorCount());
    }

    @Test
    public void connectingStartsAgainAfterTheWizardReturns() throws Exception {
        final WifiManager wifi = (WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE);
        Callable<Boolean> joining = startJoiningTheDeviceNetwork(wifi);

        // Stopping the wizard while joining removes the configured network. Resuming joins again,
        // with no error counted.
        controller.pause().stop();
        assertTrue(wifi.getConfiguredNetworks().isEmpty());
        controller.restart().start().resume();
        DashTestSupport.idleUntil(joining);
        assertTrue(current() instanceof ConnectingFragment);
        assertEquals(0, activity.getErrorCount());
    }

    @Test
    public void leavingWhileChoosingANetworkShowsInterrupted() throws Exception {
        launch();
        waitFor(WelcomeFragment.class);
        activity.moveToStep(DashSetupStep.NETWORK_SELECTION,
                NetworkSelectionFragment.createArgs(Collections.<DashNetworkInfo>emptyList()));
        waitFor(NetworkSelectionFragment.class);
        assertEquals(View.VISIBLE, activity.findViewById(android.R.id.empty).getVisibility());
        // With no scanned networks, the empty view shows and the adapter still holds one row. The
        // custom-network test clicks that extra row at position 1, after one network.
        assertEquals(1, ((ListView) activity.findViewById(R.id.network_list)).getAdapter().getCount());

        // A pause and resume on the selection step turns into the interrupted error.
        controller.pause().resume();
        waitFor(DashInterruptedErrorFragment.class);
        assertEquals(activity.getString(R.string.dash_setup_error_interrupted_title), text(R.id.dash_troubleshooting_title));
    }

    @Test
    public void leavingTheDeviceNetworkShowsConnectionLost() throws Exception {
        launch();
        waitFor(WelcomeFragment.class);
        activity.moveToStep(DashSetupStep.NETWORK_SELECTION,
                NetworkSelectionFragment.createArgs(Collections.<DashNetworkInfo>emptyList()));
        waitFor(NetworkSelectionFragment.class);
        WifiManager wifi = (WifiManager) activity.getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID("Amazon ConfigureMe");
        shadowOf(wifi).setConnectionInfo(info);
        // A broadcast while still on the device's network leaves the selection step in place; only
        // a change to another SSID brings connection lost.
        activity.sendBroadcast(new Intent(WifiManager.NETWORK_STATE_CHANGED_ACTION));
        idle();
        assertTrue(current() instanceof NetworkSelectionFragment);

        shadowOf(info).setSSID("Home Net");
        activity.sendBroadcast(new Intent(WifiManager.NETWORK_STATE_CHANGED_ACTION));
        waitFor(ConnectionLostErrorFragment.class);
        assertEquals(1, activity.getErrorCount());
    }

    @Test
    public void customNetworkNeedsANameAndMayBeOpen() throws Exception {
        support.testMode(true);
        launch();
        waitFor(WelcomeFragment.class);
        // The token set here is the one the device later reports receiving.
        activity.getDeviceComm().setToken("tok-1");
        activity.moveToStep(DashSetupStep.NETWORK_SELECTION, NetworkSelectionFragment.createArgs(
                Collections.singletonList(new DashNetworkInfo("Home Net", "WPA2", -55))));
        waitFor(NetworkSelectionFragment.class);
        ListView list = (ListView) activity.findViewById(R.id.network_list);
        // Position 1 follows the single scanned network, so it is the extra row, and it opens
        // login with an empty SSID field.
        list.performItemClick(null, 1, 1);
        waitFor(NetworkLoginFragment.class);
        assertEquals("", text(R.id.ssid_text_input));

        // Continue with an empty SSID raises a dialog whose neutral button stays on login.
        click(R.id.dash_setup_network_login_continue_button);
        assertEquals(activity.getString(R.string.dash_setup_network_login_ssid_empty_dialog_title),
                shadowOf(dialog()).getTitle().toString());
        dialog().getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        assertTrue(current() instanceof NetworkLoginFragment);

        ((EditText) activity.findViewById(R.id.ssid_text_input)).setText("Hidden");
        click(R.id.dash_setup_network_login_continue_button);
        assertEquals(activity.getString(R.string.dash_setup_network_login_password_empty_dialog_title),
                shadowOf(dialog()).getTitle().toString());
        // With an SSID but no password, the negative button in the password dialog goes on with an
        // open network, so the device receives an empty password.
        dialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        waitFor(RegistrationFragment.class);
        DashTestSupport.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "Hidden".equals(support.device.getSsid());
            }
        });
        assertEquals("", support.device.getPassword());
        assertEquals("tok-1", support.device.getToken());

        // no registration comes within the minute: troubleshooting
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        waitFor(TroubleshootingErrorFragment.class);
    }

    @Test
    public void smartSwitchGuideComesBeforeActivate() throws Exception {
        launch();
        waitFor(WelcomeFragment.class);
        // With this global flag set to 1, the smart-switch guide appears between the welcome and
        // activate steps, and its not-now button is hidden.
        Settings.Global.putInt(activity.getContentResolver(), "wifi_watchdog_poor_network_test_enabled", 1);
        click(R.id.startSetupButton);
        click(R.id.startSetupButton);
        waitFor(SmartSwitchFragment.class);
        assertEquals("Turn off Avoid poor connections", text(R.id.dash_setup_smart_switch_title));
        assertEquals(View.GONE, activity.findViewById(R.id.dash_setup_smart_switch_not_now_button).getVisibility());

        click(R.id.dash_setup_smart_switch_settings_button);
        assertEquals(Settings.ACTION_WIFI_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());
        // Once the flag is cleared and the activity goes through a full pause-to-resume cycle, the
        // wizard moves on to activate.
        Settings.Global.putInt(activity.getContentResolver(), "wifi_watchdog_poor_network_test_enabled", 0);
        controller.pause().stop().restart().start().resume();
        waitFor(ActivateFragment.class);
    }
}
