/*
 * Declares the calls a host app makes into the video component: initialize once with the
 * application context, then query support, the PIV ASIN and recommendations, refresh account and
 * user data, and wrap the start of playback in a runtime check.
 */
package com.amazon.avod;

import android.app.Activity;
import android.content.Context;

import java.util.List;
import java.util.Map;

/**
 * What the host shopping app calls on Amazon Instant Video.
 */
public interface MShopAmazonInstantVideo {
    /**
     * Starts the video components; call once, with the application context.
     */
    void initialize(Context context);

    boolean isInitialized();

    String getPivAsin();

    boolean isCompanionAppSupported();

    boolean isPlaybackSupported();

    void forceRefreshAccount();

    void refreshUserData();

    /**
     * Runs the play task, or first warns about the Android runtime where that is needed.
     */
    void verifyAndroidRuntime(Activity activity, Runnable playTask);

    /**
     * @return the video recommendations, each a map of its attributes.
     */
    List<Map<String, String>> getGroverRecommendations();

    long getGroverRecommendationsTTLMillis();
}
