// Stand-in for the video app's server-side beta setting: the device is in the beta when the system
// property "aiv.beta" is "true" (not in it by default, as with no configuration server).
package com.amazon.avod.settings;

public class AivBetaTestConfig {
    private static final AivBetaTestConfig INSTANCE = new AivBetaTestConfig();

    public static AivBetaTestConfig getInstance() {
        return INSTANCE;
    }

    public boolean getIsAivBetaConfig() {
        return Boolean.getBoolean("aiv.beta");
    }
}
