// Stand-in for the video app's server-side beta setting: with no configuration server, the device is not in the beta.
package com.amazon.avod.settings;

public class AivBetaTestConfig {
    private static final AivBetaTestConfig INSTANCE = new AivBetaTestConfig();

    public static AivBetaTestConfig getInstance() {
        return INSTANCE;
    }

    public boolean getIsAivBetaConfig() {
        return false;
    }
}
