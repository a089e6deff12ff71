/*
 * Converts an activity pause or resume broadcast into one session analytics event. The "eventName"
 * extra chooses the builder. Every field of the event, including the timestamp and the
 * marketplace, is read from the intent's string extras. It records an Initiated metric first, then
 * either Failure or Completed.
 */
package com.amazon.mas.client.analytics;

import android.content.Intent;

import com.amazon.analytics.SystemAnalytics;
import com.amazon.analytics.eventbuilder.AnalyticsBuilderInterfaces;
import com.amazon.android.dagger.DaggerAndroid;
import com.amazon.device.analytics.log.Logger;
import com.amazon.device.analytics.log.Logging;
import com.amazon.mas.client.BuildDetector;
import com.amazon.mas.client.BuildType;
import com.amazon.mcc.record.Record;

import javax.inject.Inject;

/**
 * Used to record an Intent for an application life cycle event (resume or pause)
 */
public class LifeCycleIntentRecorder implements IntentRecorder {

    /**
     * Uses the device analytics logging facade rather than the com.amazon.logging Logger used by
     * the app-update recorder.
     */
    private static final Logger LOG  = Logging.getLogger(LifeCycleIntentRecorder.class);

    @Inject
    BuildDetector buildDetector;

    @Override
    public void recordIntent(Intent intent, String masVersion, String marketplaceId) {
        // The shared instance in TailwindBroadcastReceiver is built with new, so its buildDetector
        // has to be set here before use.
        DaggerAndroid.inject(this);
        String eventString = intent.getStringExtra("eventName");

        RECORD_LOGGER.record(
                new Record("Appstore.Recorder.Metrics.Event.Tailwind.Send.Event.Initiated")
        );

        AnalyticsBuilderInterfaces.SessionTypeBuilder baseAnalyticsBuilder = null;
        // Matching is exact and case-sensitive, so only "PAUSE" or "RESUME" match. Values like
        // "pause" or a missing extra fall through to the throw below.
        if ( "PAUSE".equals(eventString) ) {
            baseAnalyticsBuilder = new SystemAnalytics().createOnPauseEvent();
        } else if ( "RESUME".equals(eventString) ) {
            baseAnalyticsBuilder = new SystemAnalytics().createOnResumeEvent();
        }

        if (baseAnalyticsBuilder == null) {
            LOG.w("Intent recorder not found for intent event string extra " + eventString);
            RECORD_LOGGER.record(
                    new Record("Appstore.Recorder.Metrics.Event.Tailwind.Send.Event.Failure")
            );
            throw new RuntimeException(
                    "Intent recorder not found for intent event string extra "
                            + eventString
            );
        }

        String activityName = intent.getStringExtra("activityName");
        String packageName = intent.getStringExtra("packageName");
        String appAsin = intent.getStringExtra("appAsin");
        String appVersion = intent.getStringExtra("appVersion");
        String contentId = intent.getStringExtra("contentId");
        String time = intent.getStringExtra("timestamp");
        String preferredMarketPlace = intent.getStringExtra("preferredMarketplace");

        // In RELEASE builds, any one of these eight missing values suppresses the event. Other
        // builds go on and record it.
        if(buildDetector.getBuildType() == BuildType.RELEASE &&
            (
                    activityName     == null ||
                    packageName      == null ||
                    masVersion       == null ||
                    appAsin          == null ||
                    appVersion       == null ||
                    contentId        == null ||
                    preferredMarketPlace == null ||
                    time             == null
            )
        ) {
            LOG.e("Suppressing submission of Analytics life cycle event due to missing data.");
            RECORD_LOGGER.record(
                    new Record("Appstore.Recorder.Metrics.Event.Tailwind.Send.Event.Failure")
            );
        } else {
            // The timestamp extra is a string parsed with Long.valueOf, so "1700" becomes 1700L. A
            // null or non-numeric value makes it throw NumberFormatException before record runs.
            baseAnalyticsBuilder.withActivityName(activityName).
                    withPackageName(packageName).
                    withMASVersion(masVersion).
                    withAppAsin(appAsin).
                    withAppVersion(appVersion).
                    withContentId(contentId).
                    withMarketplaceId(preferredMarketPlace).
                    withTimestamp(Long.valueOf(time)).
                    record();
            // Completed is recorded only after record returns.
            RECORD_LOGGER.record(
                    new Record("Appstore.Recorder.Metrics.Event.Tailwind.Send.Event.Completed")
            );
        }
    }
}
