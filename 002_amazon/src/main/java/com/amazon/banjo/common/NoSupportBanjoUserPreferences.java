package com.amazon.banjo.common;

/**
 * Specifies the user preferences when no support configured.
 */
public class NoSupportBanjoUserPreferences implements BanjoUserPreferences {
    /**
     * Default constructor.
     */
    public NoSupportBanjoUserPreferences() {

    }
}
