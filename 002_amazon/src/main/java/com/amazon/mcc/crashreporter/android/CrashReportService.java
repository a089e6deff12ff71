package com.amazon.mcc.crashreporter.android;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.DropBoxManager;

import com.amazon.android.dagger.DaggerAndroid;
import com.amazon.android.service.IntentTimeoutService;
import com.amazon.android.service.SchedulePeriodicWork;
import com.amazon.logging.Logger;
import com.amazon.mas.client.common.app.ApplicationHelper;
import com.amazon.mas.client.settings.UserPreferences;
import com.amazon.mas.util.StringUtils;
import com.amazon.mcc.crashreporter.CrashReport;
import com.amazon.mcc.crashreporter.CrashReportConfiguration;
import com.amazon.mcc.crashreporter.CrashReporter;
import com.amazon.mcc.crashreporter.ReportType;
import com.amazon.mcc.crashreporter.data.DropboxDataSource;
import com.amazon.mcc.crashreporter.data.FileTimeDataSource;
import com.amazon.mcc.crashreporter.details.DeviceDetailsDecorator;
import com.amazon.mcc.crashreporter.details.PackageDetailsDecorator;
import com.amazon.mcc.crashreporter.formatter.JSONFormatter;
import com.amazon.mcc.crashreporter.parser.CrashReportParserFactory;
import com.amazon.sdk.availability.Measurement;
import com.amazon.sdk.availability.MeasurementManager;
import com.amazon.sdk.availability.MeasurementManagerFactory;
import com.amazon.venezia.command.crashreporter.CrashReporterUtil;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import javax.inject.Inject;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles processing of crash reports through an IntentService, sending the
 * results as measurements.
 * 
 * A periodic schedule can be set up by starting CrashReportService with the
 * {@code ACTION_REQUEST_PERIODIC_SCHEDULE} action and a JSON configuration
 * extra containing the period and the report types.
 * 
 */
public class CrashReportService extends IntentTimeoutService {

    private static final Logger LOG = Logger.getLogger(CrashReporter.TAG, CrashReportService.class);

    static final String ACTION_REQUEST_PERIODIC_SCHEDULE = "com.amazon.mcc.crashreporter.android.requestPeriodicSchedule";
    private static final String ACTION_PERIODIC_SEND_REPORTS = "com.amazon.mcc.crashreporter.android.periodicSendReports";
    static final String ACTION_REPORT_ADDED = "com.amazon.mcc.crashreporter.android.reportAdded";
    static final String JSON_CONFIG_KEY = "jsonConfig";

    @Inject
    UserPreferences userPreferences;

    /**
     * Replaced by each handled intent that carries the JSON extra. setPeriodicSchedule and
     * shouldReportForPackage read it, so they must run after onHandleIntent has set it.
     */
    private CrashReportConfiguration configuration;

    public CrashReportService() {
        super("CrashReporterServiceWorker", 19);
    }

    /**
     * Sets up a periodic schedule for collecting crash reports.
     * 
     * @param types
     *            the report types for which collection is requested.
     */
    void setPeriodicSchedule(EnumSet<ReportType> types) {
        Intent intent = null;
        try {
            // The periodic intent carries the same configuration and types, so each scheduled run
            // needs nothing else.
            intent = CrashReportManager.createIntentForService(this, configuration, types,
                    ACTION_PERIODIC_SEND_REPORTS);
            LOG.v("Create intent for periodically sending crash reports");
        } catch (JSONException e) {
            LOG.e("Couldn't start CrashReporter periodic schedule", e);
            // Without an intent there is nothing to schedule or cancel, so any existing schedule
            // is left as it is.
            return;
        }

        // The intent is built before the period is checked because cancelling also needs an intent
        // matching the scheduled one.
        final long period = configuration.getLong(CrashReportConfiguration.Setting.Period);
        if (period <= 0) {
            // Cancel the schedule if the period is less than or equal to 0 (0 disables the crash reporter schedule)
            SchedulePeriodicWork.cancelWork(this, intent);
        } else {
            SchedulePeriodicWork.scheduleWork(this, intent, period);
        }
    }

    /**
     * Process all new crash reports in DropboxManager for the configured report
     * types.
     * 
     * If {@code intent} has action {@code ACTION_REQUEST_PERIODIC_SCHEDULE},
     * the periodic schedule is set up instead. In every case the intent needs
     * the JSON configuration extra, which includes the report types.
     *
     * @param intent
     *            the Intent which started this IntentService, containing
     *            the configuration and the list of ReportTypes which are
     *            requested.
     */
    @Override
    protected void onHandleIntent(final Intent intent) {
        final String action = intent.getAction();
        LOG.v("onHandleIntent with action = " + action);

        // Older Appstore versions started this service from a repeating alarm
        // without an action; cancel that alarm.
        if (action == null) {
            AlarmManager alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
            // Keep the request code and flag exactly as they are; cancel() only finds the alarm
            // when this PendingIntent matches the one that was set.
            PendingIntent problematicIntent = PendingIntent.getService(this, 3141592, intent,
                    PendingIntent.FLAG_CANCEL_CURRENT);
            LOG.v("Canceling periodic crash reporting alarm for old version of Appstore.");
            alarmManager.cancel(problematicIntent);
            // An intent without an action does no other work.
            return;
        }

        try {
            // Extract configuration parameters; return immediately if it is not
            // set.
            final String jsonConfigString = intent.getStringExtra(JSON_CONFIG_KEY);
            // Without the extra nothing runs, but the finally block still signals completion for
            // periodic runs.
            if (jsonConfigString == null) {
                LOG.e("Config JSON is not present in extras");
                return;
            }
            JSONObject jsonConfig = new JSONObject(jsonConfigString);
            configuration = new CrashReportConfiguration(jsonConfig);
            EnumSet<ReportType> types = getReportTypeSet(configuration);

            // Scheduling never needs injection. DaggerAndroid.inject runs only on the report path,
            // before sendCrashReports reads userPreferences.
            if (ACTION_REQUEST_PERIODIC_SCHEDULE.equals(intent.getAction())) {
                setPeriodicSchedule(types);

            } else {
                DaggerAndroid.inject(this);

                // The same limit is passed separately for each report type.
                final int propLimit = getNumReports(configuration);

                for (final ReportType type : types) {
                    LOG.v("Running task for: " + type + " " + propLimit + " reports");
                    List<CrashReport> reportCrashes = fetchAndProcessReports(type, propLimit);

                    if (reportCrashes.size() > 0) {
                        // Only send reports for installed packages that should be reported on
                        List<CrashReport> crashReportsToSend = new ArrayList<CrashReport>();

                        for (CrashReport crashReport : reportCrashes) {
                            String packageName = crashReport.getPackageName();
                            // Both checks must pass. packageExists runs first, so uninstalled
                            // packages skip the configuration lookups.
                            boolean valid = packageExists(packageName) && shouldReportForPackage(packageName);
                            if (valid) {
                                crashReportsToSend.add(crashReport);
                            }
                        }
                        // Send up individually
                        sendCrashReports(crashReportsToSend);
                    }

                }

            }
        } catch (final JSONException ex) {
            LOG.e("Could not handle intent", ex);
        } finally {
            // Inside finally, so a periodic run signals completion even when the configuration is
            // missing or is invalid JSON. Other actions never call workComplete.
            if (ACTION_PERIODIC_SEND_REPORTS.equals(action)) {
                SchedulePeriodicWork.workComplete(this, intent);
            }
        }
    }

    /**
     * Protected so that subclasses can change the data sources or decorators. A new builder is
     * made for each report type.
     */
    protected synchronized CrashReporter.Builder createCrashReporterBuilder(ReportType type) {
        final DropBoxManager dropbox = (DropBoxManager) getSystemService(Context.DROPBOX_SERVICE);
        final PackageManager packageManager = getPackageManager();

        final CrashReporter.Builder builder = new CrashReporter.Builder().setReportType(type)
                .setRawReportsDataSource(new DropboxDataSource(dropbox)).setReportTimeDataSource(
                        new FileTimeDataSource(CrashReportService.this)).addDecorator(new DeviceDetailsDecorator())
                .addDecorator(new PackageDetailsDecorator(packageManager));

        return builder;
    }

    protected List<CrashReport> fetchAndProcessReports(final ReportType type, final int propLimit) {
        final DropBoxManager dropbox = (DropBoxManager) getSystemService(Context.DROPBOX_SERVICE);
        final DropboxDataSource source = new DropboxDataSource(dropbox);

        // We can still report self caught reports even if dropbox isn't
        // available
        if (type != ReportType.SelfCaught && !source.canReadDropbox(this)) {
            return new LinkedList<CrashReport>();
        }

        List<CrashReport> reports = new LinkedList<CrashReport>();
        int numReports = 0;

        try {
            if (source.canReadDropbox(this) && type != ReportType.SelfCaught) {
                final CrashReporter crashReporter = createCrashReporterBuilder(type).create();
                reports = crashReporter.getNewReports(propLimit);

                // Counted before filtering, so the logged number can exceed the number of reports
                // returned.
                numReports = reports.size();

                Iterator<CrashReport> itr = reports.iterator();
                while (itr.hasNext()) {
                    CrashReport report = itr.next();
                    try {
                        if (shouldFilterReport(report)) {
                            // Remove any reports that should be filtered
                            itr.remove();
                        }
                    } catch (Throwable t) {
                        // A report whose filtering check fails is skipped.
                        LOG.e("Could not attempt filtering the report (skipping)", t);
                        // A failing filter check drops only that report, so one bad report does
                        // not stop the rest of the batch.
                        itr.remove();
                    }
                }
            } else {
                // Convert any self caught reports to CrashReports
                final List<HashMap<String, String>> selfCaughtReports = CrashReporterUtil.loadSavedReports(this);
                reports = crashFromSelfCaughtReports(selfCaughtReports);

                // needs to be explicitly set or else zero will be reported
                numReports += reports.size();
            }
        } catch (final CrashReportParserFactory.UnsupportedReportType ex) {
            // For this exception and the SecurityException below, nothing is rethrown and the
            // caller gets the empty initial list.
            LOG.w("Unsupported report type", ex);
        } catch (SecurityException se) {
            // For now, the CrashReporter just won't send reports, but doesn't
            // throw exceptions.
            LOG.e("Cannot read logs", se);
        }

        LOG.d("Processed " + numReports + " " + type + " report(s)");
        return reports;
    }

    /**
     * Indicates whether or not to report on a package based on the user's
     * desired collection preferences.
     * 
     * @return true if reports should be generated for the package, false
     *         otherwise.
     */
    boolean shouldReportForPackage(final String packageName) {
        boolean result = false;

        // Blank package names are never reported.
        if (!StringUtils.isBlank(packageName)) {
            final List<String> neverReportedPackages = configuration
                    .getCommaDelimitedStringList(CrashReportConfiguration.Setting.NeverCollectForPackageNames);

            // The never-collect list wins over every other rule, including the collect list.
            if (neverReportedPackages.contains(packageName)) {
                // Explicitly ignore
                result = false;
            } else {
                final List<String> reportedPackages = configuration
                        .getCommaDelimitedStringList(CrashReportConfiguration.Setting.CollectForPackageNames);

                // The rules are checked in order: the explicit list, then this app's own package,
                // then third-party apps. A package that matches none of them is not reported.
                if (reportedPackages.contains(packageName)) {
                    result = true;
                } else if (packageName.equals(getPackageName())) {
                    // Handle the Appstore
                    result = configuration.getBoolean(CrashReportConfiguration.Setting.CollectForAppstore);
                } else if (is3rdPartyApp(packageName)) {
                    result = configuration.getBoolean(CrashReportConfiguration.Setting.CollectFor3rdParty);
                }
            }
        }

        return result;
    }

    /**
     * Determines if the package is installed.
     * 
     * @param packageName
     *            the name of the package to look up.
     * @return true if the package exists, false otherwise.
     */
    private boolean packageExists(final String packageName) {
        // Starts true; only NameNotFoundException makes it false.
        boolean exists = true;
        final PackageManager packageManager = getPackageManager();

        try {
            // Flags of 0 ask for no extra details, because only whether the package exists
            // matters.
            packageManager.getPackageInfo(packageName, 0);
        } catch (final PackageManager.NameNotFoundException e) {
            exists = false;
        }
        return exists;
    }

    /**
     * Determines whether the report should be filtered or not. By default no
     * report is filtered; subclasses may override this.
     * 
     * @param report
     *            the report to check
     * @return true if the report should be filtered, false if the report should
     *         be passed through.
     */
    protected synchronized boolean shouldFilterReport(CrashReport report) {
        boolean shouldFilter = false;

        return shouldFilter;
    }

    private static EnumSet<ReportType> getReportTypeSet(final CrashReportConfiguration configuration) {
        return configuration.getReportTypes();
    }

    private static int getNumReports(final CrashReportConfiguration configuration) {
        final int numReports = configuration.getInt(CrashReportConfiguration.Setting.NumReportsPerCollection);

        return numReports;
    }

    /**
     * Will send each crash report individually to ASDK.
     *
     * @param crashReportList
     *            the reports to send
     */
    public void sendCrashReports(final List<CrashReport> crashReportList) {
        LOG.i("sendCrashReports()");
        // Reports are sent unless the user preference is explicitly false; when it is false the
        // whole batch is dropped.
        boolean collectAppData = userPreferences
                .getBoolean("com.amazon.mas.client.framework.SettingsService.Collect3pAppUsage",
                        true);

        if (collectAppData) {
            LOG.v("Sending crash reports to ASDK");
            JSONFormatter formatter = new JSONFormatter();
            MeasurementManager measurementManager = MeasurementManagerFactory
                    .getMeasurementManager();
            String myPackageName = getMyPackageName();

            for (CrashReport crashReport : crashReportList) {
                String contentId = ApplicationHelper.getAmazonContentId(this, crashReport.getPackageName());
                // A content ID from the package wins. If there is none, only this app's own
                // package gets a fixed marker, and other packages are sent without a contentId
                // field.
                if (contentId != null) {
                    crashReport.putField("contentId", contentId);
                    LOG.v("Sending crash report for app with content ID " + contentId);
                }
                else {
                    LOG.v("Sending crash report for " + crashReport.getPackageName());
                    if(myPackageName != null && myPackageName.equals(crashReport.getPackageName())) {
                        crashReport.putField("contentId", "MASClient");
                    }
                }

                String measurementName = crashReport.getReportType().toString();
                // SelfCaught reports are sent under the measurement name "legacyCrash"; other
                // types use their toString() value.
                if(ReportType.SelfCaught.toString().equals(measurementName)) {
                    measurementName = "legacyCrash";
                }
                // Create Measurement object
                Measurement measurement = new Measurement().setMeasurementName(measurementName)
                        .setMeasurementValueNumber(1).setMetadata("report", crashReport.getFormatted(formatter))
                        .setMetadata("packageName", crashReport.getPackageName())
                        .setMetadata("deviceOs", Build.VERSION.RELEASE)
                        .setMetadata("deviceModel", Build.MODEL).setClientId("venezia");

                // Send to ASDK
                measurementManager.putMeasurement(this, measurement);
            }
        } else {
            LOG.i("Not collecting app data -- dropped crash reports");
        }
    }

    private String getMyPackageName() {

        String packageName;
        // Falls back to the service's own getPackageName when getApplicationContext returns null.
        Context context = getApplicationContext();
        if (context != null) {
            packageName = context.getPackageName();
        }
        else {
            packageName = getPackageName();
        }
        return packageName;
    }

    /**
     * Determines if the package is a 3rd party app, that is, one installed by
     * the Appstore or one that has an Amazon content ID.
     * 
     * @return true if the package is a 3rd party app, false otherwise.
     */
    private boolean is3rdPartyApp(final String packageName) {
        // Starts true. Packages installed by this app always count. Any other installer, including
        // a null one, counts only when the package has a non-blank content ID.
        boolean result = true;
        String installerPackage;
        final PackageManager packageManager = getPackageManager();

        installerPackage = packageManager.getInstallerPackageName(packageName);

        // If the Appstore isn't the installer, rely on the Amazon content ID
        if (!getPackageName().equals(installerPackage)) {
            final String amazonContentId = ApplicationHelper.getAmazonContentId(this, packageName);

            if (StringUtils.isBlank(amazonContentId)) {
                result = false;
            }
        }

        return result;
    }

    /**
     * Converts a list of self caught crashes to a list of CrashReports
     * 
     * @param selfCaughtReports
     *            the saved self caught crashes
     * @return the converted reports
     */
    private static List<CrashReport> crashFromSelfCaughtReports(
            final List<HashMap<String, String>> selfCaughtReports) {
        // Saved maps are converted in order; an empty list gives an empty result.
        List<CrashReport> selfCaughtCrashReports = new ArrayList<CrashReport>(selfCaughtReports.size());
        for (HashMap<String, String> selfReport : selfCaughtReports) {
            selfCaughtCrashReports.add(CrashReport.Builder.createFromSelfCaught(selfReport));
        }
        return selfCaughtCrashReports;
    }
}
