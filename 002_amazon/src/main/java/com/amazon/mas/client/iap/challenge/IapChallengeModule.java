/*
 * Tells Dagger how to build the IAP challenge objects. One method creates an
 * IapChallengeConfiguration from the feature config locator and client preferences. The other
 * wraps that configuration, together with device and user services, in a
 * BasicParentalControlsHelper. The annotation lists the modules that supply those inputs and the
 * dialogs, activities, receiver and provider this graph injects. complete = false allows
 * dependencies that none of the listed modules satisfy.
 */
package com.amazon.mas.client.iap.challenge;

import android.content.Context;

import com.amazon.android.dagger.application.ContextModule;
import com.amazon.iap.IapClientModule;
import com.amazon.mas.client.device.DeviceInspector;
import com.amazon.mas.client.device.inject.DeviceInformationModule;
import com.amazon.mas.client.device.software.SoftwareEvaluator;
import com.amazon.mas.client.deviceservice.MasDsClientModule;
import com.amazon.mas.client.featureconfig.FeatureConfigLocator;
import com.amazon.mas.client.featureconfig.FeatureConfigModule;
import com.amazon.mas.client.iap.IapCommonModule;
import com.amazon.mas.client.iap.util.IAPClientPreferences;
import com.amazon.mas.client.parentalcontrols.BasicParentalControlsHelper;
import com.amazon.mas.client.parentalcontrols.ParentalControlsHelper;
import com.amazon.mas.client.parentalcontrols.PasswordChallengeActivity;
import com.amazon.mas.client.parentalcontrols.PinChallengeActivity;
import com.amazon.mas.client.parentalcontrols.PinChangeActivity;
import com.amazon.mas.client.parentalcontrols.dialogs.FirstPasswordChallengeDialog;
import com.amazon.mas.client.parentalcontrols.dialogs.ParentalControlsEnabledDialog;
import com.amazon.mas.client.parentalcontrols.dialogs.PasswordChallengeDialog;
import com.amazon.mas.client.parentalcontrols.dialogs.ValidatePasswordHelper;
import com.amazon.mas.client.parentalcontrols.settings.IapChallengeBroadcastReceiver;
import com.amazon.mas.client.settings.UserPreferences;
import com.amazon.mas.client.settings.UserPreferencesModule;
import com.amazon.mcc.resources.DynamicResourceModule;

import dagger.Provides;

/**
 * Dependency Injection Module for the IAP Challenge System.
 */
@dagger.Module(complete = false, includes = {FeatureConfigModule.class, DeviceInformationModule.class,
        DynamicResourceModule.class, UserPreferencesModule.class, MasDsClientModule.class, IapClientModule.class,
        IapCommonModule.class, ContextModule.class}, injects = {PasswordChallengeDialog.class,
        FirstPasswordChallengeDialog.class, PasswordChallengeActivity.class, IapChallengeBroadcastReceiver.class,
        IapChallengeProviderImpl.class, PinChangeActivity.class, PinChallengeActivity.class,
        ParentalControlsEnabledDialog.class, ValidatePasswordHelper.class})
public class IapChallengeModule {

    // Unscoped, so each injection point receives its own configuration object. Injected instances
    // still read the same feature config through the locator.
    @Provides
    public IapChallengeConfiguration getIapChallengeConfiguration(
        FeatureConfigLocator featureConfigLocator,
        IAPClientPreferences iapClientPrefs) {
        IapChallengeConfiguration instance = new IapChallengeConfiguration(featureConfigLocator, iapClientPrefs);
        return instance;
    }

    // Exposed through the ParentalControlsHelper interface, so injected classes do not depend on
    // BasicParentalControlsHelper. The config argument comes from the method above.
    @Provides
    public ParentalControlsHelper getParentalControlsHelper(
        Context context,
        SoftwareEvaluator softwareEvaluator,
        UserPreferences prefs,
        DeviceInspector deviceInspector,
        IapChallengeConfiguration config) {
        ParentalControlsHelper instance = new BasicParentalControlsHelper(
                context, softwareEvaluator, prefs, deviceInspector, config);
        return instance;

    }

}
