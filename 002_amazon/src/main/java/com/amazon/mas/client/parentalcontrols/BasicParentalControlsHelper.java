/*
 * Answers parental-control questions from one of three backends. The first is the
 * AmazonPolicyManager policy API, used when that class can be loaded. The second is the platform
 * GlobalControlSettingsProvider, used when the software evaluator reports device support.
 * Otherwise the app's own IapChallengeSettings, kept in user preferences, are used. The static
 * USE_AMAZON_PACKAGE flag is set once when the class loads and is checked before the platform
 * provider wherever both could apply. The same choice drives the Intents built here for challenge
 * and settings screens, and createIntentForDefaultParentalControls picks among them.
 */
package com.amazon.mas.client.parentalcontrols;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.provider.GlobalControlSettingsProvider;
import android.provider.Settings;

import com.amazon.logging.Logger;
import com.amazon.mas.client.device.DeviceInspector;
import com.amazon.mas.client.device.software.SoftwareEvaluator;
import com.amazon.mas.client.iap.challenge.IapChallengeConfiguration;
import com.amazon.mas.client.parentalcontrols.settings.IapChallengeSettings;
import com.amazon.mas.client.settings.UserPreferences;
import com.amazon.policy.AmazonPolicyManager;
import com.amazon.policy.Policy;

public class BasicParentalControlsHelper implements ParentalControlsHelper {
    /**
     * The Logger for this class.
     */
    private static final Logger LOG = Logger.getLogger(BasicParentalControlsHelper.class);

    private static boolean USE_AMAZON_PACKAGE = false;

    /**
     * context for work with parental controls
     */
    private final Context context;
    private final SoftwareEvaluator softwareEvaluator;
    private final IapChallengeConfiguration config;
    private final IapChallengeSettings iapChallengeSettings;

    // Use the Amazon policy API only when it is present on the device
    static {
        try {
            // Only probes whether the class exists; every call into the policy API is guarded by
            // the flag, so a missing class just leaves the flag false.
            Class.forName("com.amazon.policy.AmazonPolicyManager");
            USE_AMAZON_PACKAGE = true;
        } catch (ClassNotFoundException e) {
            USE_AMAZON_PACKAGE = false;
        }
    }

    public BasicParentalControlsHelper(final Context context,
                                       final SoftwareEvaluator softwareEvaluator,
                                       final UserPreferences prefs,
                                       final DeviceInspector deviceInspector,
                                       final IapChallengeConfiguration config) {
        this.context = context;
        this.softwareEvaluator = softwareEvaluator;
        // Keeps the object returned by getDeviceConfig, not the configuration that was passed in.
        this.config = config.getDeviceConfig();

        iapChallengeSettings = new IapChallengeSettings(prefs);
    }

    public boolean isPINOn() {
        boolean enabled = false;

        if (isDeviceParentalControlsSupported()) {
            if (USE_AMAZON_PACKAGE) {
                // On this path the PIN counts as on whenever the PASSWORD_PROTECT attribute
                // exists, whatever its value; isPurchaseProtected also requires the value to be
                // true.
                final Policy policy = AmazonPolicyManager.newInstance(context).getPolicy("POLICY_PURCHASE");

                if (policy.getAttribute("PASSWORD_PROTECT") != null) {
                    enabled = true;
                }
            } else {
                final GlobalControlSettingsProvider lab126Security = new GlobalControlSettingsProvider(context);
                enabled = lab126Security.isPINOn();
            }
        } else {
            // Without device support, the app-local setting decides.
            enabled = iapChallengeSettings.isPinEnabled(false);
        }

        return enabled;
    }

    public String getPIN() {
        // Always reads the app-local stored PIN, even on devices that have their own parental
        // controls.
        return iapChallengeSettings.getPin("0000");
    }

    public void setPIN(String pin) {
        // Accepts exactly four ASCII digits: "0123" passes, while "12a4", "123", "12345" and null
        // throw IllegalArgumentException before anything is stored.
        if (pin == null || pin.length() != 4 || !pin.matches("[0-9]+")) {
            throw new IllegalArgumentException();
        }

        iapChallengeSettings.setPin(pin);
    }

    public boolean isPurchaseProtected() {
        boolean enabled = false;

        if (isDeviceParentalControlsSupported()) {
            if (USE_AMAZON_PACKAGE) {
                final Policy policy = AmazonPolicyManager.newInstance(context).getPolicy("POLICY_PURCHASE");

                if (policy.getAttribute("PASSWORD_PROTECT") != null) {
                    // The attribute's presence is checked first, so getBoolean is never called on
                    // a null attribute.
                    if (policy.getAttribute("PASSWORD_PROTECT").getBoolean()) {
                        enabled = true;
                    }
                }
            } else {
                final GlobalControlSettingsProvider lab126Security = new GlobalControlSettingsProvider(context);
                // Both the PIN and the purchase permission must be on for purchases to count as
                // protected.
                if (lab126Security.isPINOn() && lab126Security.getPermissionValue("com.lab126.settings.purchase")) {
                    enabled = true;
                }
            }
        } else
            enabled = iapChallengeSettings.isParentalControlsEnabled(false);

        return enabled;
    }

    public boolean isDeviceParentalControlsSupported() {
        // True whenever the policy API class loaded, whatever the evaluator says; otherwise the
        // evaluator decides.
        return (USE_AMAZON_PACKAGE || softwareEvaluator.isDeviceParentalContolsSupported());
    }

    /**
     * The dialog texts are put into a Bundle under the DialogData enum names, and only the policy
     * path uses them. The fallback ignores them and targets a fixed password-authentication
     * component.
     */
    public Intent createIntentForDeviceParentalControls(final String dialogTitle, final String dialogDescription, final String dialogSummary) {
        Intent dialogIntent;

        if (USE_AMAZON_PACKAGE) {
            final Policy policy = AmazonPolicyManager.newInstance(context).getPolicy("POLICY_PURCHASE");

            final Bundle dialogData = new Bundle();
            dialogData.putString(Policy.DialogData.TITLE.name(), dialogTitle);
            dialogData.putString(Policy.DialogData.DESCRIPTION.name(), dialogDescription);
            dialogData.putString(Policy.DialogData.SUMMARY.name(), dialogSummary);

            dialogIntent = policy.getIntentForDeviceAdmin("PASSWORD_PROTECT", dialogData, true);
            // setFlags replaces any flags already on the returned Intent with this single flag.
            dialogIntent.setFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
        } else {
            dialogIntent = new Intent();
            dialogIntent.setComponent(new ComponentName("com.lab126.parentalcontrols", "com.lab126.parentalcontrols.ParentalPasswordAuthentication"));
        }

        return dialogIntent;
    }

    /**
     * Same as the three-argument version, but without dialog texts.
     */
    public Intent createIntentForDeviceParentalControls() {
        Intent dialogIntent;

        if (USE_AMAZON_PACKAGE) {
            final Policy policy = AmazonPolicyManager.newInstance(context).getPolicy("POLICY_PURCHASE");
            dialogIntent = policy.getIntentForDeviceAdmin("PASSWORD_PROTECT", true);
            dialogIntent.setFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
        } else {
            dialogIntent = new Intent();
            dialogIntent.setComponent(new ComponentName("com.lab126.parentalcontrols",
                    "com.lab126.parentalcontrols.ParentalPasswordAuthentication"));
        }

        return dialogIntent;
    }

    public Intent createIntentForParentalControlsSettings() {
        Intent intent;

        // With device support this is an action Intent carrying a boolean extra that opens the
        // device's parental settings. Otherwise it is an explicit Intent to the app's own
        // SettingsActivity, opened on the "ParentalControls" group.
        if (isDeviceParentalControlsSupported()) {
            String action;
            String extra;

            if (USE_AMAZON_PACKAGE) {
                action = "com.amazon.settings.CHECK_PARENTAL_PASSWORD";
                extra = "com.amazon.settings.showParental";
            } else {
                action = "com.lab126.settings.PARENTAL_SETTINGS";
                extra = "com.lab126.settings.showParental";
            }

            intent = new Intent(action);
            intent.putExtra(extra, true);
        } else {
            intent = new Intent();
            intent.setClassName(context, "com.amazon.venezia.settings.SettingsActivity");
            intent.putExtra("settingsGroup", "ParentalControls");
        }

        return intent;
    }

    /**
     * The password config wins first. Otherwise the device challenge is returned only when the
     * device supports parental controls and purchases are protected. Every other case returns
     * null, so callers must handle null.
     */
    public Intent createIntentForDefaultParentalControls() {
        Intent intent = null;

        if (config.usePassword()) {
            intent = new Intent(context, PasswordChallengeActivity.class);
        } else {
            if (isDeviceParentalControlsSupported()) {
                if (isPurchaseProtected()) {
                    intent = createIntentForDeviceParentalControls();
                }
            }
        }

        return intent;
    }

    public boolean doesParentalPasswordExist(final Context context) {
        // Delegates to the library class of the same simple name, which is a different type from
        // this package's interface.
        return new com.amazon.android.util.ParentalControlsHelper().doesParentalPasswordExist();
    }

    public boolean isParentalPINOn(final Context context) {
        // A missing "parental_control" secure setting reads as -1, so only a stored 1 counts as
        // on.
        return Settings.Secure.getInt(context.getContentResolver(), "parental_control", -1) == 1;
    }
}
