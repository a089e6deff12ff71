/*
 * Works out on each execute whether the app was freshly installed, upgraded or downgraded since
 * the last run, and emits the matching metric. The last version name and code are read from the
 * current preferences first and from the legacy preferences only as a fallback. The current code
 * is compared with the last one. Afterwards the current version code and name are always written
 * to the current preferences, so each run compares against the previous run. Nothing happens if
 * the package info can't be read.
 */
package com.amazon.mas.client.selfupdate.metrics;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.amazon.assertion.Assert;
import com.amazon.logging.Logger;
import com.amazon.mas.client.common.app.ApplicationHelper;
import com.amazon.mcc.record.Record;
import com.amazon.mcc.record.RecordBuilder;
import com.amazon.mcc.record.android.DeviceContext;
import com.amazon.mcc.record.android.RecordLogger;

public class MASUpdateMetricCommand {

    private static final Logger LOG = Logger.getLogger(MASUpdateMetricCommand.class);

    /**
     * Current preferences: read first, and the only store this class writes.
     */
    private final SharedPreferences sharedPreferences;
    /**
     * Legacy preferences: read only as a fallback and never written.
     */
    private final SharedPreferences oldPreferences;
    private final Context context;

    private final RecordLogger log = new RecordLogger(new DeviceContext());
    public MASUpdateMetricCommand(
            final Context context,
            final SharedPreferences sharedPreferences,
            final SharedPreferences oldPrefs) {
        this.context = context;
        // Both stores are dereferenced unconditionally in execute, so they are rejected here;
        // context is not checked.
        Assert.notNull("sharedPreferences", sharedPreferences);
        Assert.notNull("oldPrefs", oldPrefs);
        this.sharedPreferences = sharedPreferences;
        this.oldPreferences = oldPrefs;
    }

    public void execute() {

        LOG.v("MASUpdateMetricRunnable.run() called!");

        final PackageInfo pInfo = getPackageInfo();
        // Returning before the try also skips the finally, so no metric is emitted and the stored
        // version is left as it was.
        if (pInfo == null) {
            return;
         }

        // The legacy service-config key alone counts as a prior install, even when no version name
        // was ever stored.
        boolean priorInstall = sharedPreferences.contains("lastVersionName")
                || oldPreferences.contains("com.amazon.mas.client.framework.ServiceConfigCommand.serviceConfig");

        // Get last app versionName
        final String lastVersionNameNew = sharedPreferences.getString("lastVersionName", null);
        final String lastVersionNameLegacy = oldPreferences.getString("lastVersionName", null);
        // The current value wins whenever it is non-null. For example, current null and legacy
        // "5.0" gives "5.0".
        final String lastVersionName = lastVersionNameNew == null ? lastVersionNameLegacy : lastVersionNameNew;
        LOG.v("lastVersionNameNew = " + lastVersionNameNew + ", lastVersionnameLegacy = " + lastVersionNameLegacy
                + ", effective = " + lastVersionName);

        // The finally records this run's version even if emitting a metric throws.
        try {
            // if we don't have prior detailed preferences or a version name
            // then this is the first
            // time self updating on this device
            if (priorInstall || lastVersionName != null) {

                // Get last app version code
                final int lastVersionCodeNew = sharedPreferences.getInt("lastVersionCode", -1);
                final int lastVersionCodeLegacy = oldPreferences.getInt("lastVersionCode", -1);
                // -1 marks a missing code. For example, current -1 and legacy 120 gives 120; if
                // both are missing the result stays -1.
                final int lastVersionCode = lastVersionCodeNew < 0 ? lastVersionCodeLegacy : lastVersionCodeNew;
                LOG.v("lastVersionCodeNew = " + lastVersionCodeNew + ", lastVersionCodeLegacy = " + lastVersionCodeLegacy
                        + ", effective = " + lastVersionCode);

                // A prior install without a usable code can't be compared, so it is reported as an
                // upgrade.
                if (lastVersionCode <= 0) {
                    LOG.v("Submitting self-upgrade metric (version code <= 0)");
                    emitUpdateMetric("Appstore.Metrics.Self.Upgrade.Success", lastVersionName);

                } else {
                    // Compare versions
                    if (pInfo.versionCode > lastVersionCode) {
                        // For example, current 130 against last 120 is reported as an upgrade.
                        LOG.v("Submitting self-upgrade metric (version code comparison)");
                        // Current version is higher than last version
                        emitUpdateMetric("Appstore.Metrics.Self.Upgrade.Success", lastVersionName);

                    } else if (pInfo.versionCode < lastVersionCode) {
                        // For example, current 110 against last 120 is reported as a downgrade.
                        LOG.v("Submitting self-downgrade metric (version code comparison)");
                        // Current version is lower than last version
                        emitUpdateMetric("Appstore.Metrics.Self.Downgrade.Success", lastVersionName);

                    } else {
                        LOG.v("Not submitting up/downgrade metric, versions are the same");
                        // Current version is same as last version. do nothing

                    }
                }

            } else {
                // No stored name and no legacy config means a first install, so the metric has no
                // previous version.
                LOG.v("Submitting self-install metric");
                emitUpdateMetric("Appstore.Metrics.Self.Install.Success", null);
            }

        } finally {
            // Store Preference of current version - do this no matter what

            LOG.v("Writing current values to shared preferences " + sharedPreferences);
            // Writing to the current preferences means these values take precedence over the
            // legacy ones from now on.
            final SharedPreferences.Editor edit = sharedPreferences.edit();
            edit.putInt("lastVersionCode", pInfo.versionCode);
            edit.putString(
                    "lastVersionName",
                    ApplicationHelper.getSuitableVersionNameOfCurrentPackage(context));
            // commit writes synchronously, so the values are stored before execute returns.
            edit.commit();
            LOG.v("Done writing current values to shared preferences.");

        }

    }

    private void emitUpdateMetric(final String metricName, final String lastVersion) {
        // lastVersion is null for the install metric.
        RecordBuilder record = Record.build(metricName, metricName)
                .with("lastAppstoreVersion", lastVersion);
        log.record(record.create());
    }

    private PackageInfo getPackageInfo() {
        final PackageManager pm = context.getPackageManager();
        PackageInfo pInfo;
        try {
            pInfo = pm.getPackageInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA);
        } catch (final PackageManager.NameNotFoundException e) {
            // should never happen
            LOG.e("Unable to get PackageInfo", e);
            // A null result tells execute to skip both the metric and the preference write.
            pInfo = null;
        }
        return pInfo;
    }
}
