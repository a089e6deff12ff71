// Stand-in for the video app's server-side video support settings: each comes from a system property
// ("aiv.pivAsin", "aiv.pivBetaAsin", "aiv.companionAppSupported"), at its default when unset (no
// configuration server).
package com.amazon.avod.settings;

public class PIVSupportConfig {
    private static final PIVSupportConfig INSTANCE = new PIVSupportConfig();

    private static final String DEFAULT_PIV_ASIN = "PIV_ASIN";
    private static final String DEFAULT_PIV_BETA_ASIN = "PIV_BETA_ASIN";

    public static PIVSupportConfig getInstance() {
        return INSTANCE;
    }

    public String getPivAsin() {
        return System.getProperty("aiv.pivAsin", DEFAULT_PIV_ASIN);
    }

    public String getPivBetaAsin() {
        return System.getProperty("aiv.pivBetaAsin", DEFAULT_PIV_BETA_ASIN);
    }

    public boolean getIsCompanionAppSupported() {
        return Boolean.getBoolean("aiv.companionAppSupported");
    }
}
