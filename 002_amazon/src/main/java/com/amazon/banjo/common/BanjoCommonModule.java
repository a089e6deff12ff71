package com.amazon.banjo.common;

import com.amazon.logging.Logger;
import com.amazon.mas.client.BasicBuildDetectorModule;
import com.amazon.mas.client.BuildDetector;
import com.amazon.mas.client.BuildType;

import dagger.Provides;

import javax.inject.Singleton;

/**
 * Provides common banjo interfaces / classes for injection.
 */
@dagger.Module(
    injects = {},
    complete = false,
    library = true,
    includes = BasicBuildDetectorModule.class)
public class BanjoCommonModule {
    // Logs which policy was chosen, so it is clear at run time which branch was taken.
    private static final Logger LOG = Logger.getLogger(BanjoCommonModule.class);

    /**
     * Creates a {@link BanjoPolicy} for the current environment.
     *
     * @param buildDetector build detector
     * @param uiConfig the ui config
     * @param globalConfig the global config of the app
     * @param userPrefs the banjo user preferences
     *
     * @return a {@link BanjoPolicy} for the current environment
     */
    @Provides
    @Singleton
    public BanjoPolicy provideDefaultBanjoPolicy(
            BuildDetector buildDetector,
            BanjoPrestitialConfig uiConfig,
            BanjoGlobalConfig globalConfig,
            BanjoUserPreferences userPrefs) {

        // Both must hold. Thanks to short-circuit evaluation, the system property is read only on
        // debug builds, so release builds always get NoSupportBanjoPolicy.
        if (BuildType.DEBUG.equals(buildDetector.getBuildType())
                && SysProps.getBoolean("mas.banjo.debug", false)) {

            LOG.d("Providing DebugBanjoPolicy and turning on DEBUG logic.");
            // Receives the injected configs and preferences, which in this module are the
            // NoSupport instances provided below.
            return new DebugBanjoPolicy(uiConfig, globalConfig, userPrefs);
        } else {
            LOG.d("Providing NoSupportBanjoPolicy");
            return new NoSupportBanjoPolicy();
        }
    }

    /**
     * Creates default banjo ui config for when Banjo is not supported.
     *
     * @return a BanjoPrestitialConfig for when Banjo is not supported.
     */
    @Provides
    @Singleton
    public BanjoPrestitialConfig provideNoSupportUIConfig() {
        // As a singleton, one instance is shared by the policy and every other injection point.
        return new NoSupportBanjoUIConfig();
    }

    /**
     * Creates a default global banjo config for when Banjo is not supported.
     *
     * @return  a global banjo config for when Banjo is not supported.
     */
    @Provides
    @Singleton
    public BanjoGlobalConfig provideNoSupportGlobalConfig() {
        return new NoSupportBanjoGlobalConfig();
    }

    /**
     * Creates default banjo user preferences.
     *
     * @return Default banjo user preferences
     */
    @Provides
    @Singleton
    public BanjoUserPreferences provideNoSupportBanjoUserPreferences() {
        return new NoSupportBanjoUserPreferences();
    }
}
