/*
 * Dagger module that gathers the shared in-app purchase bindings. It includes the authentication,
 * command, content metadata, device, metrics, preferences and IAP client modules. It provides a
 * metric recorder, account and token managers, a metric tracker and automation preferences. The
 * four @Singleton providers keep one instance per graph, while the recorder is simply the logger
 * it receives. A static helper, separate from injection, formats the device locale.
 */
package com.amazon.mas.client.iap;

import android.content.Context;

import com.amazon.identity.auth.device.api.MAPAccountManager;
import com.amazon.identity.auth.device.api.TokenManagement;
import com.amazon.mas.client.authentication.AuthenticationModule;
import com.amazon.mas.client.device.inject.DeviceInformationModule;
import com.amazon.mas.client.iap.automation.IAPAutomationPreferences;
import com.amazon.mas.client.iap.command.IapCommandWrapper;
import com.amazon.mas.client.iap.content.ContentMetadataModule;
import com.amazon.mas.client.iap.metric.IapFulfillmentEventLogger;
import com.amazon.mas.client.iap.metric.IapMetricLogger;
import com.amazon.mas.client.iap.metric.IapMetricRecorder;
import com.amazon.mas.client.iap.metric.IapMetricTracker;
import com.amazon.mas.client.iap.settings.IapSettings;
import com.amazon.mas.client.iap.util.NonceGenerator;
import com.amazon.mas.client.metrics.inject.MetricsModule;
import com.amazon.mas.client.settings.UserPreferencesModule;
import com.amazon.mas.util.StringUtils;
import com.amazon.venezia.command.inject.CommandModule;

import dagger.Provides;

import java.util.Locale;

import javax.inject.Singleton;

@dagger.Module(includes = {
        AuthenticationModule.class,
        CommandModule.class,
        ContentMetadataModule.class,
        DeviceInformationModule.class,
        MetricsModule.class,
        UserPreferencesModule.class,
        IapClientDfatDecoratorModule.class },
        library = true,
        injects = {
            IapCommandWrapper.class,
            IapMetricLogger.class,
            IapSettings.class,
            NonceGenerator.class
        },
        complete = false)
public class IapCommonModule {
    
    @Provides
    public IapMetricRecorder getMetricRecorder(final IapFulfillmentEventLogger logger) {
        // The IapFulfillmentEventLogger is used directly as the recorder, so anyone asking for
        // IapMetricRecorder gets the logger instance.
        return logger;
    }

    /**
     * Get the language and country for the device.
     * @return "language-country", or null if either is missing
     */
    public static String getDeviceLanguage() {
        final Locale locale = Locale.getDefault();
        String deviceLanguage = null;
        // A null default locale gives a null result.
        if (locale == null) {
            return deviceLanguage;
        }
        final String language = locale.getLanguage();
        final String country = locale.getCountry();
        // Both parts are required. For example, en_US gives "en-US", but a language-only locale
        // such as "fr" has an empty country and returns null rather than "fr".
        if (!(StringUtils.isEmpty(language)) && !(StringUtils.isEmpty(country))) {
            deviceLanguage = String.format("%s-%s", language, country);
        }
        return deviceLanguage;
    }

    // A singleton, so every injection site shares one MAPAccountManager bound to the graph's
    // Context.
    @Provides
    @Singleton
    public MAPAccountManager getMAPAccountManager(Context context) {
        return new MAPAccountManager(context);
    }


    @Provides
    @Singleton
    public TokenManagement getTokenManagement(Context context) {
        return new TokenManagement(context);
    }

    @Provides
    @Singleton
    public IapMetricTracker getIapMetricTracker() {
        return new IapMetricTracker();
    }

    @Provides
    @Singleton
    public IAPAutomationPreferences getIAPAutomationPreferences() {
        return new IAPAutomationPreferences();
    }
}
