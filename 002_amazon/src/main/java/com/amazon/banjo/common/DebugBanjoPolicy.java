package com.amazon.banjo.common;

import android.os.SystemProperties;

import com.amazon.logging.Logger;

/**
 * For use when debug settings available.
 *
 * Debug Settings (system properties):
 * mas.banjo.supported      - switch for Banjo as whole system
 * mas.banjo.app_enrollment - list of ASINs enrolled in Banjo
 * mas.banjo.debug          - turns on this policy on debug builds
 *
 */
class DebugBanjoPolicy implements BanjoPolicy {
    private static final Logger LOG = Logger.getLogger(DebugBanjoPolicy.class);

    private final BanjoPrestitialConfig uiConfig;

    private final BanjoGlobalConfig globalConfig;

    private final BanjoUserPreferences banjoUserPrefs;

    /**
     * Constructor.
     *
     * @param uiConfig The ui config
     * @param globalConfig The global banjo config
     * @param userPrefs The user preferences
     */
    public DebugBanjoPolicy(
            BanjoPrestitialConfig uiConfig,
            BanjoGlobalConfig globalConfig,
            BanjoUserPreferences userPrefs) {
        this.uiConfig = uiConfig;
        this.globalConfig = globalConfig;
        this.banjoUserPrefs = userPrefs;
    }

    /**
     * @return whether Banjo is supported (prop=mas.banjo.supported) true / false using default of true.
     */
    @Override
    public boolean supportsBanjo() {
        // With the property unset or empty, Banjo counts as supported.
        final boolean result = SysProps.getBoolean("mas.banjo.supported", true);
        LOG.d("SUPPORTS_BANJO - %s", Boolean.toString(result));
        return result;
    }

    @Override
    public BanjoAppInfo getBanjoStatusByASIN(String asin) {
    	// A null default is used so that an unset property can be told apart from a set one.
    	String enrollmentModeString = SystemProperties.get("mas.banjo.app_enrollment", null);
    	BanjoAppInfo info;

    	// An unset or empty list enrolls every app, whatever ASIN is passed.
    	if (enrollmentModeString == null || enrollmentModeString.isEmpty()) {
    		LOG.d("APP_ENROLLMENT_SETTING unset - using default 'ENROLLED'");
    		info = new BanjoAppInfo(AppEnrollment.ENROLLED, "");
    	} else {
    		AppEnrollment result;
        	
        	// The ASIN must appear as a whole word. For example, "B001,B002" enrolls "B002" but
        	// not "B00".
        	if (enrollmentModeString.matches(".*\\b" + asin + "\\b.*")) {
        		result = AppEnrollment.ENROLLED;
        	} else {
        		result = AppEnrollment.NOT_ENROLLED;
        	}
        	
        	LOG.d("APP_ENROLLMENT_SETTING - %s", result.toString());
        	info = new BanjoAppInfo(result, "");
    	}

        return info;
    }
}
