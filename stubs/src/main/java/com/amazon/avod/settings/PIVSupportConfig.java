// Stand-in for the video app's server-side video support settings, at their defaults (no configuration server).
package com.amazon.avod.settings;

public class PIVSupportConfig {
    private static final PIVSupportConfig INSTANCE = new PIVSupportConfig();

    private static final String DEFAULT_PIV_ASIN = "PIV_ASIN";
    private static final String DEFAULT_PIV_BETA_ASIN = "PIV_BETA_ASIN";

    public static PIVSupportConfig getInstance() {
        return INSTANCE;
    }

    public String getPivAsin() {
        return DEFAULT_PIV_ASIN;
    }

    public String getPivBetaAsin() {
        return DEFAULT_PIV_BETA_ASIN;
    }

    public boolean getIsCompanionAppSupported() {
        return false;
    }
}
