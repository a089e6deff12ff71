package com.amazon.banjo.common;

/**
 * UI config for devices not supporting Banjo.
 */
public class NoSupportBanjoUIConfig implements BanjoPrestitialConfig{

    /**
     * Default.
     */
    public NoSupportBanjoUIConfig() {
    }
}
