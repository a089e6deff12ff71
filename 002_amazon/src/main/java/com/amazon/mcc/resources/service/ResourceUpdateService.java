/*
 * Handles two intent actions. SCHEDULE_UPDATES registers a recurring EXECUTE_UPDATE intent back to
 * this service, and EXECUTE_UPDATE runs one update. An update loads resources either from bundled
 * assets or from the remote delegate, chosen by build type, whether the database exists and
 * whether the APK version changed. The outcome is broadcast, and the "resources" preferences are
 * written only on success.
 */
package com.amazon.mcc.resources.service;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.amazon.android.dagger.DaggerAndroid;
import com.amazon.android.service.SchedulePeriodicWork;
import com.amazon.android.service.WifiLockIntentService;
import com.amazon.logging.Logger;
import com.amazon.mas.client.BuildDetector;
import com.amazon.mas.client.BuildType;
import com.amazon.mas.client.featureconfig.FeatureConfig;
import com.amazon.mas.client.featureconfig.FeatureConfigLocator;
import com.amazon.mas.client.security.broadcast.SecureBroadcastManager;
import com.amazon.mcc.resources.db.ResourceDatabaseHelper;
import com.amazon.mcc.resources.service.updates.FetchRemoteUpdateDelegate;
import com.amazon.mcc.resources.service.updates.ReadFromAssetsDelegate;
import com.amazon.mcc.resources.service.updates.ResourceUpdateFailureException;

import dagger.Lazy;

import java.util.UUID;

import javax.inject.Inject;
import javax.inject.Named;

/**
 * A service that updates resources.
 * <p/>
 * The update service calls onHandleIntent when it is started.
 * onHandleIntent either schedules periodic updates or triggers an update from assets if the APK
 * has been updated, or from the remote endpoint if it has not.
 */
public class ResourceUpdateService extends WifiLockIntentService {
    private static final Logger LOG = Logger.getLogger("DynamicResources", ResourceUpdateService.class);

    public ResourceUpdateService() {
        super(ResourceUpdateService.class.getSimpleName());
        // Fields are injected in the constructor, so they are set before any intent arrives. With
        // redelivery on, the system resends an intent whose handling was cut short by the process
        // dying.
        DaggerAndroid.inject(this);
        setIntentRedelivery(true);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        String action = intent.getAction();
        if ("com.amazon.mcc.resources.SCHEDULE_UPDATES".equals(action)) {
            selfSchedulePeriodicWork();
        } else if ("com.amazon.mcc.resources.EXECUTE_UPDATE".equals(action)) {
            fetchUpdates(intent);
        } else {
            // A null or unknown action is only logged: no broadcast is sent and workComplete is
            // not called.
            LOG.e("Could not act on action:" + action + ". Action unrecognized.");
        }
    }

    private void fetchUpdates(Intent intent) {
        // This is null on the first run and never equals the current version, so the first update
        // reads from assets.
        final String lastApkVersion = sharedPreferences.getString("apkVersion", null);
        String currentApkVersion;

        try {
            final PackageInfo packageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            currentApkVersion = packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            LOG.e("Could not get current APK version number. Assuming change and clearing resources.");
            // A random uuid will never be equal to the last apk version
            currentApkVersion = UUID.randomUUID().toString();
        }

        // Example: a stored "1.0" with a current "1.1" on a release build with a database picks
        // assets, while equal versions pick the remote delegate.
        try {
            // Read from assets in developer builds, without a database, or after an APK version change
            if (buildDetector.getBuildType() == BuildType.DEVELOPER || !databaseHelper.dbExists() ||
                    !currentApkVersion.equals(lastApkVersion)) {
                readFromAssetsDelegateLazy.get().handleIntent(this, intent);
            } else {
                fetchRemoteUpdateDelegateLazy.get().handleIntent(this, intent);
            }
        } catch (final ResourceUpdateFailureException e) {
            LOG.e("Could not update resources", e);
            secureBroadcastManager.sendBroadcast(new Intent("com.amazon.mcc.resources.UPDATE_FAILURE"));
            // Returning here skips saving apkVersion, so after a failed assets read the next run
            // still sees a version change and reads from assets again.
            SchedulePeriodicWork.workComplete(this, intent);
            return;
        }

        // Everything worked...
        sharedPreferences
                .edit()
                .putLong("com.amazon.mcc.resources.LAST_RUN", System.currentTimeMillis())
                .putString("apkVersion", currentApkVersion)
                .commit();
        // When the version lookup failed, the commit above stored the random UUID, so the next run
        // also mismatches and reads from assets.
        secureBroadcastManager.sendBroadcast(new Intent("com.amazon.mcc.resources.UPDATE_SUCCESS"));
        SchedulePeriodicWork.workComplete(this, intent);
    }

    private void selfSchedulePeriodicWork() {
        FeatureConfig featureConfig = featureConfigLocator.getFeatureConfig("DynamicResources");
        // Defaults to 86400000 ms, which is one day, when the DynamicResources config gives no
        // updatePeriod.
        Long period = featureConfig.getConfigurationData().optLong("updatePeriod", 86400000L);
        Intent recurringIntent = new Intent(this, ResourceUpdateService.class);
        // Each scheduled delivery returns through onHandleIntent as EXECUTE_UPDATE and so runs
        // fetchUpdates.
        recurringIntent.setAction("com.amazon.mcc.resources.EXECUTE_UPDATE");
        SchedulePeriodicWork.scheduleWork(this, recurringIntent, period.longValue());
    }

    /**
     * Holds apkVersion and the LAST_RUN timestamp, both written after a successful update.
     */
    @Inject
    @Named("resources")
    SharedPreferences sharedPreferences;

    @Inject
    Lazy<ReadFromAssetsDelegate> readFromAssetsDelegateLazy;

    @Inject
    Lazy<FetchRemoteUpdateDelegate> fetchRemoteUpdateDelegateLazy;

    @Inject
    SecureBroadcastManager secureBroadcastManager;

    @Inject
    ResourceDatabaseHelper databaseHelper;

    @Inject
    BuildDetector buildDetector;

    @Inject
    FeatureConfigLocator featureConfigLocator;
}
