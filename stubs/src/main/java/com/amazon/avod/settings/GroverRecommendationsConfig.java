// Stand-in for the video app's server-side recommendations setting, at its default (no configuration server).
package com.amazon.avod.settings;

import java.util.concurrent.TimeUnit;

public class GroverRecommendationsConfig {
    private static final GroverRecommendationsConfig INSTANCE = new GroverRecommendationsConfig();

    public static GroverRecommendationsConfig getInstance() {
        return INSTANCE;
    }

    public long getGroverRecommendationsTTLMillis() {
        return TimeUnit.HOURS.toMillis(24);
    }
}
