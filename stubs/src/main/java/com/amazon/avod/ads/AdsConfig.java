// Stand-in for the video app's server-side ads settings, at their defaults (no configuration
// server): ad-supported video off, no ASINs to mock.
package com.amazon.avod.ads;

import java.util.Collections;
import java.util.Set;

public class AdsConfig {
    private static final AdsConfig INSTANCE = new AdsConfig();

    public static AdsConfig getInstance() {
        return INSTANCE;
    }

    public boolean isAVODEnabled() {
        return false;
    }

    public Set<String> getMockAVODASINs() {
        return Collections.emptySet();
    }
}
