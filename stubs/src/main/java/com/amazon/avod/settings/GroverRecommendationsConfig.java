// Stand-in for the video app's server-side recommendations setting: the time to live comes from the
// system property "aiv.groverRecommendationsTTLMillis", 24 hours by default (no configuration server).
package com.amazon.avod.settings;

import java.util.concurrent.TimeUnit;

public class GroverRecommendationsConfig {
    private static final GroverRecommendationsConfig INSTANCE = new GroverRecommendationsConfig();

    public static GroverRecommendationsConfig getInstance() {
        return INSTANCE;
    }

    public long getGroverRecommendationsTTLMillis() {
        return Long.getLong("aiv.groverRecommendationsTTLMillis", TimeUnit.HOURS.toMillis(24));
    }
}
