/*
 * Turns purchase, download and install lifecycle intents into metrics. onHandleIntent injects
 * dependencies for each intent, builds a RecordLogger and an ActiveMetricsRecorder, and creates a
 * legacy logger bound to that intent. It then branches on the action: each branch can start or
 * record an active-metrics operation, send legacy and clickstream events, and set an EventMetric
 * carrying asin and version, which is recorded at the end. Image downloads, user-cancelled
 * downloads and installs, and uninstalls send no event metric, and multiline purchase responses
 * are handled one request intent at a time. The helper methods read the legacyLogger and
 * recordLogger fields, so they depend on onHandleIntent setting those fields first.
 */
package com.amazon.mas.client.pdiservice.metrics;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.amazon.android.dagger.DaggerAndroid;
import com.amazon.android.service.IntentTimeoutService;
import com.amazon.logging.Logger;
import com.amazon.mas.client.download.service.DownloadError;
import com.amazon.mas.client.install.InstallRequest;
import com.amazon.mas.client.metrics.MASLogger;
import com.amazon.mas.client.metrics.capture.ActiveMetrics;
import com.amazon.mas.client.metrics.clickstream.ClickStreamEvent;
import com.amazon.mas.client.metrics.clickstream.ClickStreamLogger;
import com.amazon.mas.client.pdiservice.PdiExtras;
import com.amazon.mas.client.purchaseservice.PurchaseError;
import com.amazon.mas.client.purchaseservice.PurchaseRequest;
import com.amazon.mas.client.purchaseservice.PurchaseResponse;
import com.amazon.mcc.record.Record;
import com.amazon.mcc.record.android.DeviceContext;
import com.amazon.mcc.record.android.RecordLogger;
import com.amazon.profiling.Profiler;
import com.amazon.profiling.ProfilerScope;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import javax.inject.Inject;

/**
 * This class handles PDI service actions and records metrics
 * from the data fields in the intent.
 */
public class PdiMetricsService extends IntentTimeoutService {

    private static final Logger LOG = Logger.getLogger(PdiMetricsService.class);

    /**
     * Matching is a case-sensitive suffix test on the URI path only, so a query string does not
     * matter but ".PNG" does not count as an image.
     */
    private static final String[] IMAGE_EXTENSIONS = {".png", ".jpg", ".gif"};

    @Inject
    MASLogger masLogger;
    /**
     * Replaced on every handled intent, and again for each request line in a multiline purchase
     * response.
     */
    private LegacyFulfillmentEventLogger legacyLogger;
    @Inject
    ActiveMetrics activeMetrics;

    /**
     * Recreated on every handled intent; handleDownloadCompleteAction records through it directly.
     */
    private RecordLogger recordLogger;

    public PdiMetricsService() {
        super(PdiMetricsService.class.getSimpleName());
    }

    @Override
    protected void onHandleIntent(Intent intent) {

        final String action = intent.getAction();
        LOG.d("Received action: " + action);

        ProfilerScope profilerScope = Profiler.methodScopeStart(PdiMetricsService.class, action);
        try {
            // Injection runs before anything else because the recorder and the legacy logger below
            // both use the injected activeMetrics and masLogger.
            DaggerAndroid.inject(this);
            recordLogger = new RecordLogger(new DeviceContext());
               
            final ActiveMetricsRecorder recorder = new ActiveMetricsRecorder(activeMetrics);

            EventMetric metricRecord = null;
            // Bound to the incoming intent, so every legacy event in the single-action branches
            // describes this intent.
            legacyLogger = createLegacyLogger(getApplicationContext(), intent);

            if ("com.amazon.mas.client.pdiservice.PdiService.pdiInitiated".equals(action)) {

                // start operation for active metrics
                recorder.startOperation(PdiMetricConstants.PDIType.PURCHASE, intent);

                LOG.v("Received purchase initiated intent. Recording metric...");
                metricRecord = new EventMetric(
                        "Appstore.Recorder.Metrics.Event.Purchase.Initiated", getProperties(intent));

            } else if (PurchaseResponse.ACTION_RESPONSE.equals(action)) {

                boolean purchaseSucceeded =
                        intent.getBooleanExtra(PurchaseResponse.EXTRA_SUCCESS, false);
                // Set before the legacy logger and the recorder read the intent, so their events
                // see SingularOrder. The multiline path sets MultilineOrder on each request
                // instead.
                intent.putExtra("pdiPurchaseType",
                        "SingularOrder");

                if (purchaseSucceeded) {

                    // Map AppPurchaseSuccess to Event.Purchase.Completed
                    LOG.v("Received purchase response intent. Recording AppPurchaseSuccess metric...");
                    metricRecord = new EventMetric(
                            "Appstore.Recorder.Metrics.Event.Purchase.Completed", getProperties(intent));

                    legacyLogger.logAppPurchaseSuccessEvent(intent);
                    logClickStreamEvent("AppPurchaseSuccess", intent);
                    recorder.recordPurchaseSuccess(intent);

                } else {

                    // Map AppPurchaseFailure to Event.Purchase.Failure
                    metricRecord = new EventMetric(
                            "Appstore.Recorder.Metrics.Event.Purchase.Failure", getProperties(intent));

                    String errorType = intent.getStringExtra(PurchaseResponse.EXTRA_PURCHASE_ERRORS);
                    LOG.v("Received purchase response intent. " +
                        "Recording AppPurchaseFailure with errorType=" + errorType);
                    legacyLogger.logAppPurchaseFailureEvent(intent);
                    logClickStreamEvent("AppPurchaseFailure", intent);
                    recorder.recordPurchaseFailure(intent);
                }

            } else if (PurchaseResponse.ACTION_MULTILINE_RESPONSE.equals(action)) {

                handleMultilinePurchaseResponse(getApplicationContext(), intent, recorder);
                // Returns early because the multiline handler records no EventMetric; the finally
                // block still ends the profiler scope.
                return;

            } else if ("com.amazon.mas.client.download.DOWNLOAD_STARTED".equals(action)) {

                String downloadUrl = intent.getStringExtra("MACS.downloadservice.downloadUrl");
                // Image downloads open an operation directly on activeMetrics under the
                // DOWNLOAD_IMAGE namespace and send no Download.Initiated event.
                if (isImage(downloadUrl)) {
                    
                    // start operation for active metrics
                    String namespace = 
                        PdiMetricConstants.getNamespace(
                                PdiMetricConstants.PDIType.DOWNLOAD_IMAGE, intent);
                    activeMetrics.startOperation(
                            namespace,
                            "DownloadImage");

                    LOG.v("Download start intent appears to be for an image, not sending metric.");
                    return;
                }

                LOG.v("Received download started intent. Recording metric...");
                metricRecord = new EventMetric(
                        "Appstore.Recorder.Metrics.Event.Download.Initiated", getProperties(intent));

                // start operation for active metrics
                recorder.startOperation(PdiMetricConstants.PDIType.DOWNLOAD, intent);

            } else if ("com.amazon.mas.client.download.DOWNLOAD_COMPLETE".equals(action)) {

                // The handler records its own event metric, so metricRecord stays null on this
                // path and the shared record call below is skipped.
                handleDownloadCompleteAction(intent, recorder);

            } else if ("com.amazon.mas.client.download.DOWNLOAD_FAILED".equals(action)) {

                String downloadUrl = intent.getStringExtra("MACS.downloadservice.downloadUrl");
                boolean isImage = isImage(downloadUrl);
                // Recorded before the image and user-cancel checks, so active metrics see every
                // download failure, including the ones that send no event.
                recorder.recordDownloadFailure(intent, isImage);

                if (isImage) {
        
                    LOG.v("Download failed intent appears to be for an image, not sending metric.");
                    return;
                }

                String downloadError = intent.getStringExtra("MACS.downloadservice.downloadError");
                // Calling equals on the constant gives false when the extra is missing, instead of
                // throwing.
                if (DownloadError.USER_CANCELLED.getValue().equals(downloadError)) {

                    LOG.v("Do not send download failure metric for user cancelled downloads.");
                    return;
                }

                // Map AppDownloadFailure to Event.Download.Failure
                LOG.v("Received download failed intent. Recording AppDownloadFailure...");
                metricRecord = new EventMetric(
                        "Appstore.Recorder.Metrics.Event.Download.Failure", getProperties(intent));

                legacyLogger.logAppDownloadFailureEvent(intent);
                logClickStreamEvent("AppDownloadFailure", intent);

            } else if ("com.amazon.mas.client.install.ENQUEUED".equals(action)) {

                // start operation for active metrics
                recorder.startOperation(PdiMetricConstants.PDIType.INSTALL, intent);

                // The operation has already been started at this point, so uninstall requests
                // still open an install operation but send no Install.Initiated event.
                if (isUninstall(intent)) {

                    return;
                }

                LOG.v("Received install enqueued intent. Recording metric...");
                metricRecord = new EventMetric(
                        "Appstore.Recorder.Metrics.Event.Install.Initiated", getProperties(intent));

            } else if ("com.amazon.mas.client.install.INSTALL_COMPLETED".equals(action)) {

                // Runs before the uninstall check, so both install and uninstall completions reach
                // the active-metrics recorder.
                recorder.recordInstallSuccess(intent);

                if (isUninstall(intent)) {

                    LOG.v("Received uninstall completed intent. Recording AppUninstallSuccess metric...");
                    legacyLogger.logAppUninstallEvent(
                            MASLogger.FulfillmentEventState.AppUninstallSuccess, intent);
                    return;
                }

                // Map AppInstallSuccess to Event.Install.Completed
                LOG.v("Received install completed intent. Recording AppInstallSuccess metric...");
                metricRecord = new EventMetric(
                        "Appstore.Recorder.Metrics.Event.Install.Completed", getProperties(intent));
                
                legacyLogger.logAppInstallSuccessEvent(intent);
                logClickStreamEvent("AppInstallSuccess", intent);

            } else if ("com.amazon.mas.client.install.INSTALL_FAILED".equals(action)) {

                recorder.recordInstallFailure(intent);

                // A missing result code reads as 0, which is not treated as a cancellation, so the
                // failure metric is still sent.
                int resultCode = intent.getIntExtra("MACS.install.result.resultCode", 0);
                // -9000 marks an installation cancelled by the user
                if (resultCode == -9000) {

                    LOG.v("Do not send install failure metric for user cancelled installations.");
                    return;
                }

                if (isUninstall(intent)) {

                    LOG.v("Received uninstall failed intent. Recording AppUninstallFailure metric...");
                    legacyLogger.logAppUninstallEvent(
                            MASLogger.FulfillmentEventState.AppUninstallFailure, intent);
                    return;
                }

                // Map AppInstallFailure to Event.Install.Failure
                LOG.v("Received install failed intent. Recording AppInstallFailure metric...");
                metricRecord = new EventMetric(
                        "Appstore.Recorder.Metrics.Event.Install.Failure", getProperties(intent));
                
                legacyLogger.logAppInstallFailureEvent(intent);
                logClickStreamEvent("AppInstallFailure", intent);

            } else {

                LOG.w("Received unrecognized intent. Ignoring...");
                return;
            }

            // The branches that reach this point set a metric, except DOWNLOAD_COMPLETE, which
            // leaves it null because its handler records its own.
            if (metricRecord != null) {

                recordLogger.record(metricRecord);
            }
        } finally {
            // Runs on normal completion, on each early return and on exceptions, so every profiler
            // scope that is started is also ended.
            Profiler.scopeEnd(profilerScope);
        }
    }

    private void handleMultilinePurchaseResponse(
            Context context, Intent intent, final ActiveMetricsRecorder recorder) {
        
        // The overall success flag decides the branch: on success only lines with no error are
        // logged, and on failure every line is logged as failed.
        boolean overallPurchaseSucceeded =
                intent.getBooleanExtra(PurchaseResponse.EXTRA_SUCCESS, false);
        ArrayList<Intent> purchaseRequests = intent.getParcelableArrayListExtra(
                "com.amazon.mas.client.purchaseservice.EXTRA_PURCHASE_REQUESTS");

        // extract function start, duration, end times
        long startTime = intent.getLongExtra(
                "com.amazon.mas.client.purchaseservice.startTime", -1L);
        // The batch start, duration and end times default to -1, 0 and -1 when absent, and they
        // are copied onto each request so that every line reports the same timing.
        long duration = intent.getLongExtra(
                "com.amazon.mas.client.purchaseservice.duration", 0L);
        long endTime = intent.getLongExtra(
                "com.amazon.mas.client.purchaseservice.endTime", -1L);
            
        if (overallPurchaseSucceeded) {
            
            for (Intent requestIntent : purchaseRequests) {
    
                requestIntent.putExtra("pdiPurchaseType",
                        "MultilineOrder");
                requestIntent.putExtra("com.amazon.mas.client.purchaseservice.startTime", startTime);
                requestIntent.putExtra("com.amazon.mas.client.purchaseservice.duration", duration);
                requestIntent.putExtra("com.amazon.mas.client.purchaseservice.endTime", endTime);

                String purchaseError = requestIntent.getStringExtra(
                        PurchaseResponse.EXTRA_PURCHASE_ERRORS);

                // Only lines whose error extra equals the NO_ERROR key are logged here; a line
                // with any other value, or with none, sends no event at all in this branch.
                if (PurchaseError.NO_ERROR.jsonKey().equals(purchaseError)) {
                    
                    // A new legacy logger is built for each line, so each success event describes
                    // that line's intent and not the outer response.
                    legacyLogger = createLegacyLogger(context, 
                            requestIntent);
                    // Send AppPurchaseSuccess metric.
                    LOG.v("Recording AppPurchaseSuccess metric for asin: "
                            + requestIntent.getStringExtra(PdiExtras.PDI_APP_ASIN));
                    legacyLogger.logAppPurchaseSuccessEvent(requestIntent);
                    recorder.recordPurchaseSuccess(requestIntent);
                }
            }

        } else {
            
            // Every line is reported as failed, whatever its own error extra says.
            for (Intent requestIntent : purchaseRequests) {
    
                legacyLogger = createLegacyLogger(context, 
                        requestIntent);
                requestIntent.putExtra("pdiPurchaseType",
                        "MultilineOrder");
                requestIntent.putExtra("com.amazon.mas.client.purchaseservice.startTime", startTime);
                requestIntent.putExtra("com.amazon.mas.client.purchaseservice.duration", duration);
                requestIntent.putExtra("com.amazon.mas.client.purchaseservice.endTime", endTime);

                //Send AppPurchaseFailure metric
                LOG.v("Recording AppPurchaseFailure metric for asin: "
                        + requestIntent.getStringExtra(PdiExtras.PDI_APP_ASIN));
                legacyLogger.logAppPurchaseFailureEvent(requestIntent);
                recorder.recordPurchaseFailure(requestIntent);
            }
        }
    }

    /**
     * An image download opens a DOWNLOAD_IMAGE operation, records success and then closes the
     * operation, all within this one call. Other downloads record a Download.Completed event and
     * send legacy and clickstream events.
     */
    private void handleDownloadCompleteAction(
            Intent intent, final ActiveMetricsRecorder recorder) {
        
        String downloadUrl = intent.getStringExtra("MACS.downloadservice.downloadUrl");
        boolean isImage = isImage(downloadUrl);
        if (isImage) {

            // start operation for active metrics
            String namespace = PdiMetricConstants.getNamespace(
                    PdiMetricConstants.PDIType.DOWNLOAD_IMAGE,
                    intent);
            activeMetrics.startOperation(
                    namespace,
                    "DownloadImage");
        }
 
        // record active metrics
        recorder.recordDownloadSuccess(intent, isImage);

        if (isImage) {

            LOG.v("Download complete intent appears to be for an image, not sending metric.");

            // end image download operation for active metrics
            String namespace = 
                PdiMetricConstants.getNamespace(
                        PdiMetricConstants.PDIType.DOWNLOAD_IMAGE, intent);
            // The namespace is recomputed from the same intent, so this closes the operation
            // opened at the start of this method.
            activeMetrics.close(namespace);

        } else {
        
            // Map AppDownloadSuccess to Event.Download.Completed
            LOG.v("Received download complete intent. Recording AppDownloadSuccess metric...");
            EventMetric metricRecord = new EventMetric(
                    "Appstore.Recorder.Metrics.Event.Download.Completed", getProperties(intent));
            
            // Recorded here because onHandleIntent's final record call only sees its own local
            // metricRecord, which stays null for this action.
            recordLogger.record(metricRecord);
    
            legacyLogger.logAppDownloadSuccessEvent(intent);
            logClickStreamEvent("AppDownloadSuccess", intent);
        }
    }

    private boolean isUninstall(final Intent intent) {

        String installType =
                intent.getStringExtra("com.amazon.mas.client.install.install_type");
        // A missing install type returns false, so the request is treated as an install.
        return InstallRequest.INSTALL_TYPE_UNINSTALL.equals(installType);
    }

    /**
     * Extracts the ASIN and version for use in metrics.
     * 
     * @param intent The intent carrying the ASIN and version.
     * @return The map of properties.
     */
    private HashMap<String, String> getProperties(final Intent intent) {

        String asin = intent.getStringExtra(PurchaseRequest.EXTRA_ASIN);
        String version = intent.getStringExtra(PurchaseRequest.EXTRA_VERSION);

        HashMap<String, String> properties = new HashMap<String, String>();
        properties.put("asin", asin);
        properties.put("version", version);
        return properties;
    }
    
    /**
     * Build and return a LegacyFulfillmentEventLogger
     * @return a LegacyFulfillmentEventLogger
     */
    private LegacyFulfillmentEventLogger createLegacyLogger(Context context, Intent intent) {
        // Reads the injected masLogger, so this must only be called after DaggerAndroid.inject has
        // run in onHandleIntent.
        return new LegacyFulfillmentEventLogger(masLogger, context, intent);
    }
    
    /**
     * Sends a clickstream event only when the intent carries a non-empty asin; a null or empty
     * asin only logs a warning. The asin is used as the page type id.
     */
    private void logClickStreamEvent(String pageAction, Intent intent) {
        String asin = intent.getStringExtra(PurchaseRequest.EXTRA_ASIN);
        LOG.v("logClickStreamEvent asin: " + asin);
        if (TextUtils.isEmpty(asin)) {
            LOG.w("logClickStreamEvent: asin is empty");
        } else {
            ClickStreamEvent event = new ClickStreamEvent("", "MASClientDeviceActn");
            event.withHitType("deviceAction");
            event.withPageAction(pageAction);
            event.withPageTypeId(asin);
            ClickStreamLogger.logClickStreamMetric(event);
        }
    }

    public static boolean isImage(String downloadUrl) {

        boolean isImage = false;

        if (downloadUrl == null) {

            LOG.w("Download request with null URL, assuming not image.");
        } else {

            try {

                URI uri = new URI(downloadUrl);
                String path = uri.getPath();

                if (path != null) {

                    for (String suffix : IMAGE_EXTENSIONS) {

                        if (path.endsWith(suffix)) {

                            isImage = true;
                            break;
                        }
                    }
                }
            } catch (URISyntaxException e) {

                LOG.w("Bad download URI, can't tell if it's an image, assuming not.", e);
            }
        }

        return isImage;
    }

    /**
     * A Record of type "Event" that carries one property for each map entry; the values are passed
     * through as they are, including null.
     */
    static class EventMetric extends Record {


        EventMetric(String name, final Map<String, String> properties) {

            super(name);
            setType("Event");

            for (Map.Entry<String, String> property : properties.entrySet()) {

                setProperty(property.getKey(), property.getValue());
            }
        }
    }
}
