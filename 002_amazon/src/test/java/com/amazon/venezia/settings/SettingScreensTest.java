/*
 * Opens SettingsActivity with Robolectric, either plain with a row then clicked, or with the
 * settingsGroup extra that opens one screen directly. It checks each screen's effect on the user
 * preferences, the broadcasts it sends and the activities it starts. The helpers open the menu and
 * idle the main looper so that fragment transactions run. The tests then click views found by id,
 * and stored reads values back through a separate BasicUserPreferences over the same file. A
 * DeviceServiceStandIn started for each test answers sign-in and feature config calls. activity
 * always holds the activity most recently opened by openMenu, which the checks on results and
 * started activities read.
 */
package com.amazon.venezia.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.amazon.identity.auth.device.api.MAPAccountManager;
import com.amazon.mas.bamberg.settings.R;
import com.amazon.mas.client.Await;
import com.amazon.mas.client.Broadcasts;
import com.amazon.mas.client.TestApplication;
import com.amazon.mas.client.TestDevice;
import com.amazon.mas.client.featureconfig.FeatureConfigScheduleReceiver;
import com.amazon.mas.client.featureconfig.FeatureConfigService;
import com.amazon.mas.client.selfupdate.SelfUpdateService;
import com.amazon.mas.client.settings.BasicUserPreferences;
import com.amazon.mas.client.settings.UserPreferencesModule;
import com.amazon.mas.client.util.encryption.SimpleObfuscator;
import com.amazon.mas.client.parentalcontrols.PasswordChallengeActivity;
import com.amazon.venezia.features.AppstoreFeature;
import com.amazon.venezia.mcb.billingaccount.McbAccountManager;
import com.amazon.venezia.mcb.registration.CarrierBillingActivity;
import com.amazon.venezia.mcb.registration.RegistrationReceiver;
import com.amazon.venezia.mcb.registration.RegistrationStatus;

import java.util.concurrent.Callable;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import standin.deviceservice.DeviceServiceStandIn;

/**
 * Each settings screen opened as the settings menu opens it (a row's click, or the settingsGroup
 * extra): what the user changes is stored through the user preferences (announced as a synced
 * setting change) and the screen does what its code sets out (challenges, broadcasts, services,
 * dialogs).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestApplication.class)
public class SettingScreensTest {

    /**
     * Prefix shared by every preference key the screens write; each test appends the setting's own
     * name.
     */
    private static final String KEY = "com.amazon.mas.client.framework.SettingsService.";

    private final Context app = RuntimeEnvironment.getApplication();
    private DeviceServiceStandIn deviceService;
    /**
     * Set only by openMenu; a test that builds its own controller assigns it directly.
     */
    private SettingsActivity activity;

    @Before
    public void setUp() throws Exception {
        // A fresh device service for every test, stopped in tearDown.
        deviceService = TestDevice.startDeviceService();
    }

    @After
    public void tearDown() throws Exception {
        deviceService.stop();
        // Some tests turn SNUFFY off, so tearDown turns it back on before the next test runs.
        AppstoreFeature.SNUFFY.setEnabled(true);
    }

    @Test(timeout = 60000)
    public void parentalControlsTurnOnOnlyAfterThePasswordChallengePasses() throws Exception {
        // The extra opens the parental controls screen without going through the menu.
        final Fragment screen = openFromExtra("ParentalControls");
        final CheckBox enabled = (CheckBox) screen.getView().findViewById(R.id.enabled);
        assertFalse(enabled.isChecked());
        assertEquals(View.GONE, screen.getView().findViewById(R.id.enable_pin).getVisibility());

        // The click alone leaves the box unchecked; it only asks for the password challenge.
        enabled.performClick();
        assertFalse(enabled.isChecked());
        final ShadowActivity shadow = Shadows.shadowOf(activity);
        final Intent challenge = shadow.getNextStartedActivityForResult().intent;
        assertEquals(PasswordChallengeActivity.class.getName(), challenge.getComponent().getClassName());
        // Feeding RESULT_OK back to the activity is what checks the box, stores true and shows the
        // PIN option.
        shadow.receiveResult(challenge, Activity.RESULT_OK, null);

        assertTrue(enabled.isChecked());
        assertTrue(stored(KEY + "parentalControlsEnabled"));
        assertEquals(View.VISIBLE, screen.getView().findViewById(R.id.enable_pin).getVisibility());
        assertSynced(KEY + "parentalControlsEnabled", "true");
    }

    @Test(timeout = 60000)
    public void notificationsMasterBoxSetsAllThreeAndAChildBoxOnlyItself() throws Exception {
        final Fragment screen = openRow("NotificationsSettingsGroup");
        final CheckBox master = (CheckBox) screen.getView().findViewById(R.id.notifications);
        final CheckBox appUpdates = (CheckBox) screen.getView().findViewById(R.id.appupdates);
        final CheckBox progress = (CheckBox) screen.getView().findViewById(R.id.downloadinstall);
        // The host's build turns SNUFFY on, under which app-update notifications default to on.
        assertTrue(master.isChecked() && appUpdates.isChecked());
        // Download-and-install progress starts off, unlike the other two.
        assertFalse(progress.isChecked());

        // Unchecking the master box writes false for all three keys.
        master.performClick();
        assertFalse(appUpdates.isChecked() || progress.isChecked());
        // The default of true means each assertion passes only if false was actually written.
        assertFalse(stored(KEY + "notification.AppUpdates", true));
        assertFalse(stored(KEY + "notification.DownloadInstallProgress", true));
        assertFalse(stored(KEY + "notification.FlashInNotificationBar", true));

        // Checking one child stores true for that child alone, leaves AppUpdates false and
        // rechecks the master box.
        progress.performClick();
        assertTrue(stored(KEY + "notification.DownloadInstallProgress"));
        assertFalse(stored(KEY + "notification.AppUpdates", true));
        assertTrue(master.isChecked());
        assertSynced(KEY + "notification.DownloadInstallProgress", "true");
    }

    @Test(timeout = 60000)
    public void notificationsScreenIsShownAgainAfterTheActivityIsRecreated() throws Exception {
        // Built directly because the test needs the controller for recreate.
        final ActivityController<SettingsActivity> controller = Robolectric.buildActivity(SettingsActivity.class).setup();
        activity = controller.get();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        findRow("NotificationsSettingsGroup").performClick();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        // After recreate, the content fragment is looked up again on the new activity; finding the
        // notifications box shows the screen was restored rather than the menu.
        controller.recreate();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        final Fragment screen = controller.get().getSupportFragmentManager().findFragmentById(android.R.id.content);
        assertNotNull(screen.getView().findViewById(R.id.notifications));
    }

    @Test(timeout = 60000)
    public void inAppPurchasingTurnedOffAfterTheChallengeShowsDisabledOnItsRow() throws Exception {
        final Fragment screen = openRow("IapSettingsGroup");
        final CheckBox box = (CheckBox) screen.getView().findViewById(R.id.iap_enabled);
        assertTrue(box.isChecked());

        box.performClick();
        final ShadowActivity shadow = Shadows.shadowOf(activity);
        // The challenge is answered with RESULT_OK; only then does the box turn off and store
        // false.
        shadow.receiveResult(shadow.getNextStartedActivityForResult().intent, Activity.RESULT_OK, null);
        assertFalse(box.isChecked());
        assertFalse(stored(KEY + "iapEnabled", true));
        assertSynced(KEY + "iapEnabled", "false");

        // Back returns to the menu, whose IAP row must now read Disabled.
        activity.onBackPressed();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Disabled", subheading(findRow("IapSettingsGroup")));
    }

    @Test(timeout = 60000)
    public void automaticUpdatesOffStopsUpdateNotificationsAndNotifyingTurnsThemBackOn() throws Exception {
        // Before the screen opens, the app is given INSTALL_PACKAGES and marked as a system app
        // through FLAG_SYSTEM on its package info.
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.INSTALL_PACKAGES);
        Shadows.shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .applicationInfo.flags |= ApplicationInfo.FLAG_SYSTEM;
        final Fragment screen = openRow("AutoUpdatesSettingsGroup");
        final CheckBox autoUpdates = (CheckBox) screen.getView().findViewById(R.id.auto_updates_enabled);
        final CheckBox notify = (CheckBox) screen.getView().findViewById(R.id.notify_on_update);
        assertTrue(autoUpdates.isChecked() && notify.isChecked());

        // Turning automatic updates off also unchecks and stores false for update notifications.
        autoUpdates.performClick();
        assertFalse(notify.isChecked());
        assertFalse(stored(KEY + "autoUpdate", true));
        assertFalse(stored(KEY + "notification.AutomaticUpdates", true));

        // Checking notify turns automatic updates back on as well; both keys then read true, and
        // the last sync broadcast is for autoUpdate.
        notify.performClick();
        assertTrue(autoUpdates.isChecked());
        assertTrue(stored(KEY + "autoUpdate"));
        assertTrue(stored(KEY + "notification.AutomaticUpdates"));
        assertSynced(KEY + "autoUpdate", "true");
    }

    @Test(timeout = 60000)
    public void personalisationOptOutIsStored() throws Exception {
        final Fragment screen = openRow("PersonalizationSettingsGroup");
        final CheckBox box = (CheckBox) screen.getView().findViewById(R.id.personalization_enabled);
        assertTrue(box.isChecked());

        box.performClick();
        // Unchecking stores false under Collect3pAppUsage and announces it as "false".
        assertFalse(stored(KEY + "Collect3pAppUsage", true));
        assertSynced(KEY + "Collect3pAppUsage", "false");
    }

    @Test(timeout = 60000)
    public void shortcutIsCreatedOnlyOnceConfirmedAndRemovedAtOnce() throws Exception {
        TestDevice.signIn(deviceService, "alice");
        // The shortcut screen is reached only after the appstoreShortcut config has been loaded
        // for a signed-in user.
        loadFeatureConfigs(new JSONObject().put("appstoreShortcut", new JSONObject().put("isEnabled", "TRUE")));
        final String shortcutKey = "com.amazon.mas.bamberg.settings.createshortcut.SETTINGS_STATE";
        final Fragment screen = openRow("CreateShortcutSettingsGroup");
        final CheckBox box = (CheckBox) screen.getView().findViewById(R.id.create_shortcut_enabled);

        // Checking asks for confirmation first, so the box stays unchecked until the dialog is
        // answered.
        box.performClick();
        assertFalse(box.isChecked());
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        // Declining keeps the box unchecked and sends no shortcut broadcast at all.
        confirm.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertFalse(box.isChecked());
        assertNull(Broadcasts.last("com.amazon.venezia.shortcut.action.SHORTCUT_ACTION"));

        box.performClick();
        confirm = ShadowAlertDialog.getLatestAlertDialog();
        // Confirming checks the box, stores true and broadcasts CHECKBOX_STATE true.
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertTrue(box.isChecked());
        assertTrue(stored(shortcutKey));
        assertTrue(Broadcasts.last("com.amazon.venezia.shortcut.action.SHORTCUT_ACTION")
                .getBooleanExtra("CHECKBOX_STATE", false));

        // Unchecking needs no dialog: false is stored and broadcast at once.
        box.performClick();
        assertFalse(stored(shortcutKey, true));
        // A default of true means the assertion fails if the extra is missing.
        assertFalse(Broadcasts.last("com.amazon.venezia.shortcut.action.SHORTCUT_ACTION")
                .getBooleanExtra("CHECKBOX_STATE", true));
    }

    @Test(timeout = 60000)
    public void versionScreenShowsTheVersionAndAsksTheSelfUpdateServiceToCheck() throws Exception {
        // SNUFFY is off here; tearDown turns it back on.
        AppstoreFeature.SNUFFY.setEnabled(false);
        TestDevice.signIn(deviceService, "alice");
        openMenu(null);
        // The menu row already shows the version before the screen is opened.
        assertEquals("Version gen-1.0", subheading(findRow("VersionSettingsGroup")));
        final Fragment screen = openRow("VersionSettingsGroup");
        assertEquals("gen-1.0", ((TextView) screen.getView().findViewById(R.id.apk_version_text)).getText().toString());

        // The button starts SelfUpdateService; Broadcasts.nextStarted returns that start intent,
        // whose action is checked.
        screen.getView().findViewById(R.id.checkupdates_button).performClick();
        final Intent check = Broadcasts.nextStarted(SelfUpdateService.class);
        assertNotNull(check);
        assertEquals("com.amazon.mas.client.selfupdate.CHECK_FOR_UPDATE", check.getAction());
    }

    @Test(timeout = 60000)
    public void carrierBillingShowsPendingRegistrationThenTheStoredStateAndOpensRegistration() throws Exception {
        TestDevice.signIn(deviceService, "alice");
        // The carrierName from this config is put into the screen's label.
        loadFeatureConfigs(new JSONObject().put("carrierBilling", new JSONObject().put("carrierName", "Tel")));
        final McbAccountManager account = new McbAccountManager(app);
        // PENDING set before opening, so the screen shows the pending view instead of the box.
        account.setRegistrationStatus(RegistrationStatus.PENDING);

        final Fragment screen = openFromExtra("McbSettings");
        final CheckBox box = (CheckBox) screen.getView().findViewById(com.amazon.venezia.mcb.R.id.mcb_enabled);
        assertEquals(View.VISIBLE, screen.getView().findViewById(com.amazon.venezia.mcb.R.id.mcb_pending).getVisibility());
        assertEquals(View.GONE, box.getVisibility());
        assertEquals("Bill purchases to my Tel account", ((TextView) screen.getView()
                .findViewById(com.amazon.venezia.mcb.R.id.mcb_label)).getText().toString());

        // Status and enabled flag are changed first, then announced with the registration result
        // broadcast. Idling the main looper delivers it, and the screen then shows the box
        // checked.
        account.setRegistrationStatus(RegistrationStatus.REGISTERED);
        account.setMcbEnabled(true);
        app.sendBroadcast(new Intent(RegistrationReceiver.ACTION_REGISTRATION_RESULT)
                .putExtra(RegistrationReceiver.EXTRA_STATUS, RegistrationStatus.REGISTERED.name()));
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, box.getVisibility());
        assertTrue(box.isChecked());

        // Clicking leaves the box checked and starts CarrierBillingActivity instead of changing
        // the stored flag.
        box.performClick();
        assertTrue(box.isChecked());
        assertEquals(CarrierBillingActivity.class.getName(),
                Shadows.shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test(timeout = 60000)
    public void accountRowShowsWhoIsSignedInAndSignsOut() throws Exception {
        AppstoreFeature.SNUFFY.setEnabled(false);
        TestDevice.signIn(deviceService, "alice");
        // With allowSignOutFromSettings set, the account row shows who is signed in and clicking
        // it signs out.
        loadFeatureConfigs(new JSONObject().put("allowSignOut", new JSONObject().put("allowSignOutFromSettings", true)));

        openMenu(null);
        final View row = findRow("AccountSettingsGroup");
        assertEquals("Masclient settings sign out",
                ((TextView) row.findViewById(R.id.heading)).getText().toString());
        assertEquals("Signed in as alice ", subheading(row));

        row.performClick();
        // MAPAccountManager returns no account once the row has signed out.
        assertNull(new MAPAccountManager(app).getAccount());
    }

    // --- helpers

    private void openMenu(String settingsGroup) {
        // With no settingsGroup the activity shows the menu; with one, it opens that group's
        // screen.
        final Intent intent = new Intent(app, SettingsActivity.class);
        if (settingsGroup != null) {
            intent.putExtra("settingsGroup", settingsGroup);
        }
        activity = Robolectric.buildActivity(SettingsActivity.class, intent).setup().get();
        // Idling runs the fragment transactions that setup() posted, so the content fragment
        // exists afterwards.
        Shadows.shadowOf(Looper.getMainLooper()).idle();
    }

    private Fragment openFromExtra(String settingsGroup) {
        // The screen opened by the extra is the fragment in android.R.id.content.
        openMenu(settingsGroup);
        return activity.getSupportFragmentManager().findFragmentById(android.R.id.content);
    }

    private Fragment openRow(String groupClass) {
        openMenu(null);
        // The row click replaces the menu fragment once the main looper is idled, so the content
        // fragment is then the group's screen.
        findRow(groupClass).performClick();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        return activity.getSupportFragmentManager().findFragmentById(android.R.id.content);
    }

    private View findRow(String groupClass) {
        final Fragment menu = activity.getSupportFragmentManager().findFragmentById(android.R.id.content);
        // The rows sit in the first child of the menu fragment's view. Each row's tag is its group
        // object, matched here by simple class name.
        final ViewGroup list = (ViewGroup) ((ViewGroup) menu.getView()).getChildAt(0);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (list.getChildAt(i).getTag().getClass().getSimpleName().equals(groupClass)) {
                return list.getChildAt(i);
            }
        }
        // fail throws, so the null return is never reached; a missing row ends the test here.
        fail("no row of " + groupClass);
        return null;
    }

    private static String subheading(View row) {
        return ((TextView) row.findViewById(R.id.subheading)).getText().toString();
    }

    private static boolean stored(String key) throws Exception {
        // A default of false means a true result proves true was written.
        return stored(key, false);
    }

    /** The boolean stored under the key, read from the user preferences' file. */
    private static boolean stored(String key, boolean defaultValue) throws Exception {
        final Context app = RuntimeEnvironment.getApplication();
        final UserPreferencesModule module = new UserPreferencesModule();
        // A new BasicUserPreferences is built from the same UserPreferencesModule providers the
        // app uses, so it reads the file the screens wrote.
        return new BasicUserPreferences(module.providesSharedPreferences(app, new SimpleObfuscator(app.getPackageName())),
                module.provideBroadcastManager(app), module.provideDefaultSyncPolicy()).getBoolean(key, defaultValue);
    }

    private static void assertSynced(String key, String value) {
        // Only the latest ACTION_SETTING_CHANGED broadcast is checked, so a test asserts the last
        // setting it changed; key and value travel as strings, such as "true".
        final Intent changed = Broadcasts.last(BasicUserPreferences.ACTION_SETTING_CHANGED);
        assertNotNull(changed);
        assertEquals(key, changed.getStringExtra(BasicUserPreferences.EXTRA_KEY));
        assertEquals(value, changed.getStringExtra(BasicUserPreferences.EXTRA_VALUE));
    }

    private void loadFeatureConfigs(JSONObject configs) throws Exception {
        // Feature configs reach the app through the same path DynamicResourcesTest uses: schedule
        // receiver, recorded FeatureConfigService start, then a controller run.
        deviceService.setFeatureConfigs(configs);
        new FeatureConfigScheduleReceiver().onReceive(app, new Intent("com.amazon.mas.client.application.SCHEDULE_ALARMS"));
        final Intent refresh = Broadcasts.nextStarted(FeatureConfigService.class);
        Robolectric.buildService(FeatureConfigService.class, refresh).create().startCommand(0, 1);
        // The wait ends once any FEATURE_CONFIG_REFRESHED broadcast has been recorded.
        Await.until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return Broadcasts.last("com.amazon.mas.client.featureconfig.FEATURE_CONFIG_REFRESHED") != null;
            }
        });
    }
}
