/*
 * Turns the results of fulfillment steps, carried in intents, into operation metrics on a shared
 * ActiveMetrics instance. startOperation opens an operation under a namespace that
 * PdiMetricConstants derives from the intent's extras. Each record method later derives the same
 * namespace from the same extras, adds counts, properties, errors or timings, then closes it, so
 * the start and record calls must agree on step type and intent contents. An install intent whose
 * install type marks an uninstall is counted under UNINSTALL in both places. getDomainFromUrl
 * reduces a download URL to its host for the download success property.
 */
package com.amazon.mas.client.pdiservice.metrics;

import android.content.Intent;

import com.amazon.mas.client.install.InstallRequest;
import com.amazon.mas.client.metrics.capture.ActiveMetrics;
import com.amazon.mas.client.purchaseservice.PurchaseResponse;

public class ActiveMetricsRecorder {

    private ActiveMetrics activeMetrics;

    public ActiveMetricsRecorder(final ActiveMetrics activeMetrics) {
        this.activeMetrics = activeMetrics;
    }

    /**
     * Image downloads use the download URL itself as namespace, so a caller must pass
     * DOWNLOAD_IMAGE here for the namespace to match recordDownloadSuccess or
     * recordDownloadFailure called with isImage true.
     */
    public void startOperation(final PdiMetricConstants.PDIType pdiType, final Intent pdiIntent) {
        PdiMetricConstants.PDIType pdiTypeToUse = pdiType;
        // Only INSTALL is re-checked against the intent; a caller passing UNINSTALL keeps it, and
        // every other type is used unchanged.
        if (pdiType == PdiMetricConstants.PDIType.INSTALL && isUninstall(pdiIntent)) {
            pdiTypeToUse = PdiMetricConstants.PDIType.UNINSTALL;
        }
        final String metricsNamespace = PdiMetricConstants.getNamespace(pdiTypeToUse, pdiIntent);

        activeMetrics.startOperation(metricsNamespace, PdiMetricConstants.getOperationForPDIType(pdiTypeToUse));
    }

    public void recordPurchaseSuccess(final Intent purchaseIntent) {
        final String metricsNamespace = PdiMetricConstants.getNamespace(PdiMetricConstants.PDIType.PURCHASE, purchaseIntent);

        // Purchase namespaces leave out the version, so two purchases of the same asin with
        // different versions share one namespace string.
        activeMetrics.addCount(metricsNamespace, "Success", 1);
        activeMetrics.addProperty(metricsNamespace, "pdiPurchaseType", purchaseIntent.getStringExtra("pdiPurchaseType"));
        activeMetrics.close(metricsNamespace);
    }

    public void recordPurchaseFailure(final Intent purchaseIntent) {
        final String metricsNamespace = PdiMetricConstants.getNamespace(PdiMetricConstants.PDIType.PURCHASE, purchaseIntent);
        // Null when the response carries no error extra; it is passed on to recordError as is.
        final String errorType = purchaseIntent.getStringExtra(PurchaseResponse.EXTRA_PURCHASE_ERRORS);

        activeMetrics.recordError(metricsNamespace, errorType);
        activeMetrics.addProperty(metricsNamespace, "pdiPurchaseType", purchaseIntent.getStringExtra("pdiPurchaseType"));
        activeMetrics.close(metricsNamespace);
    }

    public void recordDownloadSuccess(final Intent downloadIntent, final boolean isImage) {
        final String metricsNamespace = PdiMetricConstants.getNamespace(isImage ? PdiMetricConstants.PDIType.DOWNLOAD_IMAGE : PdiMetricConstants.PDIType.DOWNLOAD, downloadIntent);

        activeMetrics.addCount(metricsNamespace, "Success", 1);

        // Image downloads record only the success count; other downloads also get the host, the
        // byte count and the duration.
        if (! isImage) {
            activeMetrics.addProperty(metricsNamespace, "DownloadDomain", getDomainFromUrl(downloadIntent.getStringExtra("MACS.downloadservice.downloadUrl")));

            // Missing extras default to 0, so a result without size or time still records zeros
            // rather than skipping the metrics.
            final long downloadedSize = downloadIntent.getLongExtra("MACS.downloadservice.totalBytes", 0);
            final long downloadTime = downloadIntent.getLongExtra("MACS.downloadservice.duration", 0);

            activeMetrics.addCount(metricsNamespace, "APKBytes", downloadedSize);
            // The long duration is narrowed to int, which keeps only the low 32 bits for values
            // outside the int range.
            activeMetrics.addTiming(metricsNamespace, "DownloadDuration", (int) downloadTime, 1);
        }
        activeMetrics.close(metricsNamespace);
    }

    public void recordDownloadFailure(final Intent downloadIntent, final boolean isImage) {
        final String metricsNamespace = PdiMetricConstants.getNamespace(isImage ? PdiMetricConstants.PDIType.DOWNLOAD_IMAGE : PdiMetricConstants.PDIType.DOWNLOAD, downloadIntent);
        final String errorType = downloadIntent.getStringExtra("MACS.downloadservice.downloadError");

        activeMetrics.recordError(metricsNamespace, errorType);
        activeMetrics.close(metricsNamespace);
    }

    public void recordInstallSuccess(final Intent installIntent) {
        final String metricsNamespace = PdiMetricConstants.getNamespace(isUninstall(installIntent) ? PdiMetricConstants.PDIType.UNINSTALL : PdiMetricConstants.PDIType.INSTALL, installIntent);
        final String packageName = installIntent.getStringExtra("com.amazon.mas.client.install.package_name");

        activeMetrics.addProperty(metricsNamespace, "Package", packageName);
        activeMetrics.addCount(metricsNamespace, "Success", 1);
        activeMetrics.close(metricsNamespace);
    }

    public void recordInstallFailure(final Intent installIntent) {
        final String metricsNamespace = PdiMetricConstants.getNamespace(isUninstall(installIntent) ? PdiMetricConstants.PDIType.UNINSTALL : PdiMetricConstants.PDIType.INSTALL, installIntent);

        // The result code becomes the error name: code 7 gives "InstallError.7", and without the
        // extra the default gives "InstallError.-999".
        String errorType = Integer.toString(
                installIntent.getIntExtra("MACS.install.result.resultCode", -999));
        errorType = "InstallError." + errorType;

        activeMetrics.recordError(metricsNamespace, errorType);
        activeMetrics.close(metricsNamespace);
    }

    /**
     * True only when the install type extra equals the uninstall constant; a missing extra yields
     * false because the constant is the receiver of equals.
     */
    private boolean isUninstall(final Intent installIntent) {
        final String installType = installIntent.getStringExtra("com.amazon.mas.client.install.install_type");
        return InstallRequest.INSTALL_TYPE_UNINSTALL.equals(installType);
    }

    protected static String getDomainFromUrl(String url) {
        String domain;
        if (url == null)
        {
            domain = null;
        }
        else {
            domain = url;

            // remove protocol, if present
            int startOfDomain = domain.indexOf("//");
            // The "//" is skipped only when at least one character follows it; "abc//" keeps it
            // here and is then cut at its first slash below, giving "abc".
            if ((startOfDomain >= 0) && (startOfDomain < domain.length() - 2)) {
                domain = domain.substring(startOfDomain + 2);
            }

            // remove anything after /, if present
            int endOfDomain = domain.indexOf("/");
            // Requires a positive index, so a string that still starts with "/" is left whole by
            // this step.
            if (endOfDomain > 0) {
                domain = domain.substring(0, endOfDomain);
            }

            // remove port, if present
            int endOfDomainWithoutPort = domain.indexOf(":");
            // Likewise a leading ":" is not treated as a port separator.
            if (endOfDomainWithoutPort > 0) {
                domain = domain.substring(0, endOfDomainWithoutPort);
            }
        }
        return domain;
    }
}
