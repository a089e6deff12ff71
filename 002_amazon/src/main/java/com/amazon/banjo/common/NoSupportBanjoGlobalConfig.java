package com.amazon.banjo.common;

/**
 * Global config for when Banjo is not supported.
 */
public class NoSupportBanjoGlobalConfig implements BanjoGlobalConfig {

    /**
     * There is no status to refresh when Banjo is not supported.
     */
    @Override
    public void refreshStatus() {
        // no-op
    }
}
