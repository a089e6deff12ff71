/*
 * Turns an app install, removal or upgrade broadcast into one analytics event. The
 * "locker.appUpdateCause" extra picks the event builder. The package name and ASIN come from a
 * parcelable notification extra, and the version, content id and marketplace come from the other
 * extras and the arguments. Each call records an Initiated metric first, then either a Failure
 * metric (sometimes followed by an exception) or a Completed one.
 */
package com.amazon.mas.client.analytics;

import android.content.Intent;

import com.amazon.analytics.SystemAnalytics;
import com.amazon.analytics.eventbuilder.AnalyticsBuilderInterfaces;
import com.amazon.android.dagger.DaggerAndroid;
import com.amazon.logging.Logger;
import com.amazon.mas.client.BuildDetector;
import com.amazon.mas.client.BuildType;
import com.amazon.mas.client.locker.data.ParcelableLockerNotification;
import com.amazon.mas.util.StringUtils;
import com.amazon.mcc.record.Record;

import javax.inject.Inject;

/**
 * Used to record an Intent for an application update (install, uninstall, upgrade, etc.)
 */
public class AppUpdateIntentRecorder implements IntentRecorder {

    private static final Logger LOG = Logger.getLogger(AppUpdateIntentRecorder.class);

    @Inject
    BuildDetector buildDetector;

    @Override
    public void recordIntent(Intent intent, String masVersion, String marketplaceId) {
        // Instances are made with new in TailwindBroadcastReceiver's static map rather than by
        // Dagger. That is why buildDetector is filled here on every call before it is read.
        DaggerAndroid.inject(this);
        String androidPackageAction = intent.getStringExtra("locker.appUpdateCause");
        LOG.d("AppUpdateIntentRecorder handling the intent for action: " + androidPackageAction);

        RECORD_LOGGER.record(
                new Record("Appstore.Recorder.Metrics.Event.Tailwind.Send.Event.Initiated")
        );

        AnalyticsBuilderInterfaces.BaseAnalyticsBuilder baseAnalyticsBuilder = null;

        if ("android.intent.action.PACKAGE_ADDED".equals(androidPackageAction)) {
            baseAnalyticsBuilder = new SystemAnalytics().createInstallEvent();
        } else if ("android.intent.action.PACKAGE_REMOVED".equals(androidPackageAction)) {
            baseAnalyticsBuilder = new SystemAnalytics().createUninstallEvent();
        } else if ("android.intent.action.PACKAGE_REPLACED".equals(androidPackageAction)) {
            baseAnalyticsBuilder = new SystemAnalytics().createUpgradeEvent();
        }

        // A null or unrecognized cause, such as a missing extra, records Failure and then throws,
        // so the caller sees the exception.
        if (baseAnalyticsBuilder == null) {
            LOG.w("Intent recorder not found for intent app update cause " + androidPackageAction);
            RECORD_LOGGER.record(
                    new Record("Appstore.Recorder.Metrics.Event.Tailwind.Send.Event.Failure")
            );
            throw new RuntimeException(
                    "Intent recorder not found for intent app update cause "
                            + androidPackageAction
            );
        }

        // The package name and ASIN are read from this parcelable, so the extra must hold a
        // ParcelableLockerNotification or the cast fails.
        ParcelableLockerNotification parcelableLockerNotification = (ParcelableLockerNotification) intent.getParcelableExtra(
                "locker.parcelableLockerNotifyData"
        );
        String packageName = parcelableLockerNotification.getPackageName();
        String appAsin = parcelableLockerNotification.getAsin();
        String appVersion = intent.getStringExtra("locker.entitledAppVersion");
        String contentId = intent.getStringExtra("locker.entitledAppContentID");

        // SHA-256 obfuscate data that is to be used for debugging, but still want to protect
        LOG.v("packageName = " + obfuscate(packageName));
        // Only the package name and ASIN are hashed in the log; these remaining values are logged
        // as they are.
        LOG.v("masVersion = " + masVersion);
        LOG.v("asin = " + obfuscate(appAsin));
        LOG.v("appVersion = " + appVersion);
        LOG.v("contentId = " + contentId);
        LOG.v("marketplaceId = " + marketplaceId);

        // Missing values block the event only in RELEASE builds. In any other build type the event
        // is still recorded with whatever nulls it has, for example a null contentId.
        if(buildDetector.getBuildType() == BuildType.RELEASE &&
            (   packageName == null ||
                masVersion == null ||
                appAsin == null ||
                appVersion == null ||
                contentId == null ||
                marketplaceId == null
            )
        ) {
            LOG.e("Suppressing submission of Analytics app update event due to missing data.");
            RECORD_LOGGER.record(
                    new Record("Appstore.Recorder.Metrics.Event.Tailwind.Send.Event.Failure")
            );
        } else {
            // The timestamp is taken now, at send time, not from the intent.
            baseAnalyticsBuilder.
                    withPackageName(packageName).
                    withMASVersion(masVersion).
                    withAppAsin(appAsin).
                    withAppVersion(appVersion).
                    withContentId(contentId).
                    withMarketplaceId(marketplaceId).
                    withTimestamp(System.currentTimeMillis()).
                    record();
            RECORD_LOGGER.record(
                    new Record("Appstore.Recorder.Metrics.Event.Tailwind.Send.Event.Completed")
            );
        }

    }

    /**
     * Gives a printable form for logging. null becomes the text "null", so StringUtils.sha256 is
     * never called with null, and any other value is replaced by that hash.
     */
    private String obfuscate(String str) {
        String obfuscated;
        if(str == null) {
            obfuscated = "null";
        } else {
            obfuscated = StringUtils.sha256(str);
        }
        return obfuscated;
    }
}
