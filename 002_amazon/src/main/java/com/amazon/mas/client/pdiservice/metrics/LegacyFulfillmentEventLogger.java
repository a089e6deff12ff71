/*
 * Builds fulfillment events for the purchase, download, install and uninstall steps of one item
 * and sends them through MASLogger. The constructor reads the item's identity once from the
 * starting intent and reads the client version from the context. createEvent stamps those fields
 * onto every event, so one instance serves one item. Each log method reads start, end and duration
 * extras from its result intent and uses the current time for a missing start or end. Failure
 * methods also map the raw error code to an error string through the PdiErrors table, falling back
 * to a general-failure entry when no mapping exists.
 */
package com.amazon.mas.client.pdiservice.metrics;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.amazon.logging.Logger;
import com.amazon.mas.client.common.app.ApplicationHelper;
import com.amazon.mas.client.metrics.FulfillmentEvent;
import com.amazon.mas.client.metrics.MASLogger;
import com.amazon.mas.client.metrics.MASLogger.FulfillmentEventState;
import com.amazon.mas.client.pdiservice.PdiErrors;
import com.amazon.mas.client.purchaseservice.PurchaseRequest;
import com.amazon.mas.client.purchaseservice.PurchaseResponse;

public final class LegacyFulfillmentEventLogger {

    private static final Logger LOG = Logger.getLogger(LegacyFulfillmentEventLogger.class);

    private MASLogger masLogger;

    private final String asin;

    private final String version;

    /**
     * Not final because a missing content id extra is replaced with "NOT_AVAILABLE" in the
     * constructor.
     */
    private String contentId;

    /**
     * Read once at construction, so every event from this instance carries the same client
     * version.
     */
    private final String clientVersion;

    public LegacyFulfillmentEventLogger(final MASLogger logger,
                                        final Context context,
                                        final Intent pdiIntent) {
        this.masLogger = logger;

        // asin and version stay null when the starting intent lacks them; they are copied into
        // every event as read.
        this.asin = pdiIntent.getStringExtra(PurchaseRequest.EXTRA_ASIN);
        this.version = pdiIntent.getStringExtra(PurchaseRequest.EXTRA_VERSION);
        this.contentId = pdiIntent.getStringExtra("com.amazon.mas.client.PdiService.contentId");
        if (this.contentId == null) {
            this.contentId = "NOT_AVAILABLE";
        }
        this.clientVersion = ApplicationHelper.getSuitableVersionNameOfCurrentPackage(context);
    }

    /**
     * Public so that callers can log events of other states with the same identity fields. Each
     * call starts from a new FulfillmentEvent, which the log methods extend with timing and error
     * fields.
     */
    public FulfillmentEvent createEvent(final FulfillmentEventState state) {
        return new FulfillmentEvent(this.asin, this.version)
                   .withContentId(this.contentId)
                   .withClientVersion(this.clientVersion)
                   .withFulfillmentEventState(state);
    }

    /**
     * Constructs and logs an {@link FulfillmentEventState#AppPurchaseFailure}
     * event.
     * @param intent The {@link android.content.Intent} containing parameters for the
     * {@link com.amazon.mas.client.purchaseservice.PurchaseResponse}. This must not
     * be null valued.
     */
    public void logAppPurchaseFailureEvent(final Intent intent) {
        // Duration comes from the extra, is not computed from start and end, and is 0 when absent.
        final long duration = intent.getLongExtra("com.amazon.mas.client.purchaseservice.duration", 0);
        // -1 marks an absent extra, and any negative value is replaced by the current time. A
        // result with neither time therefore gets two successive clock readings and a near-zero
        // span.
        long startTime = intent.getLongExtra("com.amazon.mas.client.purchaseservice.startTime", -1);
        if (startTime < 0) {
            startTime = System.currentTimeMillis();
            LOG.d("intent with no start time received");
        }
        long endTime = intent.getLongExtra("com.amazon.mas.client.purchaseservice.endTime", -1);
        if (endTime < 0) {
            endTime = System.currentTimeMillis();
            LOG.d("intent with no start end received");
        }


        final String errorType = intent.getStringExtra(PurchaseResponse.EXTRA_PURCHASE_ERRORS);
        final String errorDescription = intent.getStringExtra(PurchaseResponse.EXTRA_EXCEPTION_STACK_TRACE);

        LOG.v("Received purchase response intent. Recording AppPurchaseFailure with errorType=" + errorType);
        // An error code with no table entry yields null, and the event then carries the
        // PURCHASE_GENERAL_FAILURE entry instead.
        String purchaseErrorType = getErrorString(errorType);
        if (null == purchaseErrorType) {
            purchaseErrorType = getErrorString(PdiErrors.PURCHASE_GENERAL_FAILURE);
        }
        // The stack trace is preferred as the description; without it the raw error type is used,
        // so an unmapped code is still visible in the event.
        masLogger.logFulfillmentEvent(createEvent(FulfillmentEventState.AppPurchaseFailure)
                .withStartTime(startTime)
                .withEndTime(endTime)
                .withDuration(duration)
                .withErrorType(purchaseErrorType)
                .withErrorDescription(null != errorDescription ? errorDescription : errorType)
                .withPurchaseType(intent.getStringExtra("pdiPurchaseType")));
    }

    /**
     * Constructs and logs an {@link FulfillmentEventState#AppPurchaseSuccess}
     * event.
     * @param intent The {@link android.content.Intent} containing parameters for the
     * {@link com.amazon.mas.client.purchaseservice.PurchaseResponse}. This must not
     * be null valued.
     */
    public void logAppPurchaseSuccessEvent(final Intent intent) {
        // Same timing fallback as the failure path; no error fields are set on success.
        final long duration = intent.getLongExtra("com.amazon.mas.client.purchaseservice.duration", 0);
        long startTime = intent.getLongExtra("com.amazon.mas.client.purchaseservice.startTime", -1);
        if (startTime < 0) {
            startTime = System.currentTimeMillis();
            LOG.d("intent with no start time received");
        }
        long endTime = intent.getLongExtra("com.amazon.mas.client.purchaseservice.endTime", -1);
        if (endTime < 0) {
            endTime = System.currentTimeMillis();
            LOG.d("intent with no start end received");
        }
        masLogger.logFulfillmentEvent(createEvent(FulfillmentEventState.AppPurchaseSuccess)
                .withStartTime(startTime)
                .withEndTime(endTime)
                .withDuration(duration)
                .withPurchaseType(intent.getStringExtra("pdiPurchaseType")));
    }

    public void logAppDownloadFailureEvent(final Intent intent) {
        // The raw error is sent unmapped as the description and also looked up for the error type.
        final String downloadError = intent.getStringExtra("MACS.downloadservice.downloadError");

        LOG.v("Received download failed intent. Recording AppDownloadFailure with downloadError=" + downloadError);

        String fulfillmentEventDownloadError = getErrorString(downloadError);
        final String downloadUrl = intent.getStringExtra("MACS.downloadservice.downloadUrl");
        final long downloadedSize = intent.getLongExtra("MACS.downloadservice.totalBytes", 0);
        // Falls back to the general download failure entry when the code has no table entry.
        if (null == fulfillmentEventDownloadError) {
            fulfillmentEventDownloadError = getErrorString(PdiErrors.DOWNLOAD_GENERAL_FAILURE);
        }
        // Timing extras here use the download service keys rather than the purchase service ones.
        final long duration = intent.getLongExtra("MACS.downloadservice.duration", 0);
        long startTime = intent.getLongExtra("MACS.downloadservice.startTime", -1);
        if (startTime < 0) {
            startTime = System.currentTimeMillis();
            LOG.d("intent with no start time received");
        }
        long endTime = intent.getLongExtra("MACS.downloadservice.endTime", -1);
        if (endTime < 0) {
            endTime = System.currentTimeMillis();
            LOG.d("intent with no end time received");
        }

        masLogger.logFulfillmentEvent(createEvent(FulfillmentEventState.AppDownloadFailure)
                .withStartTime(startTime)
                .withEndTime(endTime)
                .withDuration(duration)
                .withDownloadSource(downloadUrl)
                .withErrorType(fulfillmentEventDownloadError)
                .withDownloadedSize(downloadedSize)
                .withErrorDescription(downloadError));
    }
    /**
     * Constructs and logs an {@link FulfillmentEventState#AppDownloadSuccess}
     * event.
     * @param intent The {@link android.content.Intent} containing the download
     * result. This must not be null valued.
     */
    public void logAppDownloadSuccessEvent(final Intent intent) {
        final String downloadUrl = intent.getStringExtra("MACS.downloadservice.downloadUrl");
        final long downloadedSize = intent.getLongExtra("MACS.downloadservice.totalBytes", 0);
        final long duration = intent.getLongExtra("MACS.downloadservice.duration", 0);
        long startTime = intent.getLongExtra("MACS.downloadservice.startTime", -1);
        if (startTime < 0) {
            startTime = System.currentTimeMillis();
            LOG.d("intent with no start time received");
        }
        long endTime = intent.getLongExtra("MACS.downloadservice.endTime", -1);
        if (endTime < 0) {
            endTime = System.currentTimeMillis();
            LOG.d("intent with no start end received");
        }

        // Kept in a local so the exact event sent can also be written to the debug log afterwards.
        FulfillmentEvent toLog = createEvent(FulfillmentEventState.AppDownloadSuccess)
                .withStartTime(startTime)
                .withEndTime(endTime)
                .withDuration(duration)
                .withDownloadSource(downloadUrl)
                .withDownloadedSize(downloadedSize);

        masLogger.logFulfillmentEvent(toLog);

        LOG.d("event was " + toLog);
    }

    public void logAppInstallFailureEvent(final Intent intent) {
        // The int result code, or -999 when absent, becomes a string so it can serve as both
        // lookup key and description: code 3 is looked up as "3".
        final String installError = Integer.toString(
                intent.getIntExtra("MACS.install.result.resultCode",
                -999));

        LOG.v("Received install failed intent. Recording AppInstallFailure with installError=" +
                installError);

        final long duration = intent.getLongExtra("MACS.install.result.duration", 0);
        long startTime = intent.getLongExtra("MACS.install.result.startTime", -1);
        if (startTime < 0) {
            startTime = System.currentTimeMillis();
            LOG.d("intent with no start time received");
        }
        long endTime = intent.getLongExtra("MACS.install.result.endTime", -1);
        if (endTime < 0) {
            endTime = System.currentTimeMillis();
            LOG.d("intent with no start end received");
        }

        // Here the fallback key is the literal "installGeneralFailure" rather than a PdiErrors
        // constant.
        String fulfillmentEventInstallError = getErrorString(installError);
        if (null == fulfillmentEventInstallError) {
            fulfillmentEventInstallError = getErrorString("installGeneralFailure");
        }

        String errorDescription = intent.getStringExtra("MACS.install.result.errorDescription");
        // TextUtils.isEmpty covers both null and "", so an empty description also falls back to
        // the result code string.
        if( TextUtils.isEmpty(errorDescription)) {
            errorDescription = installError;
        }

        masLogger.logFulfillmentEvent(createEvent(FulfillmentEventState.AppInstallFailure)
                .withStartTime(startTime)
                .withEndTime(endTime)
                .withDuration(duration)
                .withErrorType(fulfillmentEventInstallError)
                .withErrorDescription(errorDescription));
    }

    /**
     * Constructs and logs an {@link FulfillmentEventState#AppInstallSuccess}
     * event.
     * @param intent The {@link android.content.Intent} containing the install
     * result. This must not be null valued.
     */
    public void logAppInstallSuccessEvent(final Intent intent) {

        // Only timing is attached; no package or error fields.
        final long duration = intent.getLongExtra("MACS.install.result.duration", 0);
        long startTime = intent.getLongExtra("MACS.install.result.startTime", -1);
        if (startTime < 0) {
            startTime = System.currentTimeMillis();
            LOG.d("intent with no start time received");
        }
        long endTime = intent.getLongExtra("MACS.install.result.endTime", -1);
        if (endTime < 0) {
            endTime = System.currentTimeMillis();
            LOG.d("intent with no start end received");
        }

        masLogger.logFulfillmentEvent(createEvent(FulfillmentEventState.AppInstallSuccess)
                .withStartTime(startTime)
                .withEndTime(endTime)
                .withDuration(duration));
    }

    /**
     * The caller chooses the event state, and the timing comes from the same install result extras
     * as install events.
     */
    public void logAppUninstallEvent(final FulfillmentEventState state, final Intent intent) {

        final long duration = intent.getLongExtra("MACS.install.result.duration", 0);
        long startTime = intent.getLongExtra("MACS.install.result.startTime", -1);
        if (startTime < 0) {
            startTime = System.currentTimeMillis();
            LOG.d("intent with no start time received");
        }
        long endTime = intent.getLongExtra("MACS.install.result.endTime", -1);
        if (endTime < 0) {
            endTime = System.currentTimeMillis();
            LOG.d("intent with no start end received");
        }
        masLogger.logFulfillmentEvent(createEvent(state)
                .withStartTime(startTime)
                .withEndTime(endTime)
                .withDuration(duration));
    }

    /**
     * Casts the table value to String, so a value of another type would throw ClassCastException.
     * Callers treat a null result as meaning the key has no mapping.
     */
    public static String getErrorString(String key) {
        final String result = (String) PdiErrors.getPDIErrors().get(key);
        return result;
    }
}
