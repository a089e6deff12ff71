package com.amazon.mcc.crashreporter.android;

import android.content.Context;
import android.content.Intent;
import android.os.DropBoxManager;

import com.amazon.logging.Logger;
import com.amazon.mcc.crashreporter.CrashReportConfiguration;
import com.amazon.mcc.crashreporter.CrashReporter;
import com.amazon.mcc.crashreporter.ReportType;
import com.amazon.mcc.crashreporter.data.DropboxDataSource;
import com.amazon.mcc.record.android.DeviceContext;
import com.amazon.mcc.record.android.RecordLogger;

import java.util.EnumSet;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Component for controlling the reporting and collection of crash reports. This
 * class façades the interaction with {@link CrashReportService}.
 * 
 */
public final class CrashReportManager {
    private static final Logger LOG = Logger.getLogger(CrashReporter.TAG, CrashReportManager.class);

    private final Context context;
    private final CrashReportConfiguration allowedConfiguration;
    private final RecordLogger log;

    /**
     * Creates a new CrashReportManager based on the given configuration.
     * 
     * @param context
     *            the Context in which crash reporting will be used
     * @param config
     *            the configuration for collection and uploading of reports
     */
    public CrashReportManager(final Context context, final CrashReportConfiguration config) {
        this(context, config, new RecordLogger(new DeviceContext()));
    }

    /**
     * Creates a new CrashReportManager based on the given configuration.
     * 
     * @param context
     *            the Context in which crash reporting will be used
     * @param config
     *            the configuration for collection and uploading of reports
     * @param log
     *            the record logger
     */
    public CrashReportManager(final Context context, final CrashReportConfiguration config, RecordLogger log) {
        // Keeping the application context avoids holding on to a shorter-lived caller context,
        // such as the one a receiver is given.
        this.context = context.getApplicationContext();
        this.allowedConfiguration = config;
        this.log = log;
    }

    boolean shouldReportForType(final ReportType type) {
        // An empty report type set rejects every type.
        return allowedConfiguration.getReportTypes().contains(type);
    }

    /**
     * Enables or disables crash reporting according to the configuration and
     * requests the periodic reporting schedule from {@link CrashReportService}.
     */
    public void startReporting() {
        LOG.v("startReporting");
        final DropBoxManager dropbox = (DropBoxManager) context.getSystemService(Context.DROPBOX_SERVICE);
        final DropboxDataSource source = new DropboxDataSource(dropbox);
        final EnumSet<ReportType> types = allowedConfiguration.getReportTypes();

        // When Enabled is false, all collection is torn down: the exception handler is removed,
        // the receiver is disabled and no schedule request is sent.
        if (allowedConfiguration.getBoolean(CrashReportConfiguration.Setting.Enabled)) {
            // If we can't access Dropbox, don't listen for it anymore
            if (source.canReadDropbox(context)) {
                // This also stores the configuration that later broadcasts use.
                CrashReportBroadcastReceiver.enable(context, allowedConfiguration);
            }
            else {
                CrashReportBroadcastReceiver.disable(context);
            }

            // If we want to catch our own app's crashes, do that too
            if (allowedConfiguration.getBoolean(CrashReportConfiguration.Setting.CollectForAppstore)) {
                GlobalExceptionHandler.register(context);
            }
            else {
                GlobalExceptionHandler.unregister();
            }

            // Sent whether or not DropBox is readable. The service reads the Period setting to
            // decide between scheduling and cancelling.
            requestPeriodicSchedule(types);
        }
        else {
            LOG.e("Crash reporting not enabled");
            GlobalExceptionHandler.unregister();
            CrashReportBroadcastReceiver.disable(context);
        }
    }

    void startReporting(EnumSet<ReportType> types) {
        // A null set starts nothing.
        if (types != null) {
            try {
                Intent intent = createIntentForService(context, allowedConfiguration, types,
                        CrashReportService.ACTION_REPORT_ADDED);

                LOG.v("Starting CrashReporter service");
                context.startService(intent);
            }
            catch (final JSONException ex) {
                // JSON failures are only logged and the service is not started.
                LOG.e("Couldn't start CrashReporter service", ex);
            }
        }
    }

    void requestPeriodicSchedule(EnumSet<ReportType> types) {
        LOG.v("requestPeriodicSchedule");
        try {
            Intent intent = createIntentForService(context, allowedConfiguration, types,
                    CrashReportService.ACTION_REQUEST_PERIODIC_SCHEDULE);

            LOG.v("Requested periodic schedule");
            context.startService(intent);
        }
        catch (final JSONException ex) {
            LOG.e("Couldn't request periodic schedule", ex);
        }
    }

    /**
     * Only types listed in the configuration reach the service, each one as a one-element set.
     */
    void startReporting(final ReportType type) {
        if (shouldReportForType(type)) {
            startReporting(EnumSet.of(type));
        }
    }

    /**
     * @return Intent to start CrashReportService with the given action, carrying
     *         the configuration and report types as JSON
     */
    static Intent createIntentForService(Context ctx, CrashReportConfiguration config, EnumSet<ReportType> types,
            String action) throws JSONException {
        Intent intent = new Intent(ctx, CrashReportService.class);

        // Add the report types to the configuration
        JSONObject configJSON = new JSONObject(config.getConfigJSONObject().toString());
        configJSON.put(CrashReportConfiguration.Setting.ReportTypes.getKey(),
                CrashReportConfiguration.toCommaDelimitedString(types));

        intent.setAction(action);
        // The whole configuration travels as one string extra, so the service can rebuild it from
        // the intent alone.
        intent.putExtra(CrashReportService.JSON_CONFIG_KEY, configJSON.toString());

        return intent;
    }

}
