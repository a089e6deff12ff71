/*
 * Reports Banjo unsupported and every app not enrolled; needing no dependencies, it is built
 * directly by BanjoCommonModule whenever the debug policy is not chosen.
 */
package com.amazon.banjo.common;

/**
 * Policy for when Banjo is not supported.
 */
public class NoSupportBanjoPolicy implements BanjoPolicy {

    private final NoSupportBanjoGlobalConfig globalConfig;

    private final NoSupportBanjoUIConfig uiConfig;

    private final NoSupportBanjoUserPreferences userPrefs;


    public NoSupportBanjoPolicy() {
        globalConfig = new NoSupportBanjoGlobalConfig();
        uiConfig = new NoSupportBanjoUIConfig();
        userPrefs = new NoSupportBanjoUserPreferences();
    }

    @Override
    public boolean supportsBanjo() {
        return false;
    }

    @Override
    public BanjoAppInfo getBanjoStatusByASIN(String asin) {
        // Returns the shared constant for any asin, null included, without reading it.
        return BanjoAppInfo.NOT_ENROLLED;
    }

}
