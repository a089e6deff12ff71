/*
 * Derives the metric namespace and the operation name that ActiveMetricsRecorder uses for each
 * fulfillment step type. A namespace is the type name joined with the item's asin and, except for
 * purchases, its version; image downloads use their download URL instead.
 */
package com.amazon.mas.client.pdiservice.metrics;

import android.content.Intent;

import com.amazon.mas.client.purchaseservice.PurchaseRequest;

public final class PdiMetricConstants {

    private PdiMetricConstants() {}

    public enum PDIType {
        PURCHASE,
        DOWNLOAD,
        DOWNLOAD_IMAGE,
        INSTALL,
        UNINSTALL
    }

    public static String getNamespace(final PDIType pdiType, final Intent pdiIntent) {
        String metricsNamespace;
        if (pdiType == PDIType.DOWNLOAD_IMAGE) {
            // Null when the intent lacks the URL extra.
            metricsNamespace = pdiIntent.getStringExtra("MACS.downloadservice.downloadUrl");
        } else {
            final String asin = pdiIntent.getStringExtra(PurchaseRequest.EXTRA_ASIN);
            final String version = pdiIntent.getStringExtra(PurchaseRequest.EXTRA_VERSION);
            metricsNamespace = getNamespace(pdiType, asin, version);
        }
        return metricsNamespace;
    }

    public static String getOperationForPDIType(PdiMetricConstants.PDIType pdiType) {
        // The "Unknown" default is returned only for a type with no case; a null pdiType throws
        // NullPointerException at the switch.
        String operation = "Unknown";
        switch (pdiType) {
            case PURCHASE:
                operation = "Purchase";
                break;
            case DOWNLOAD:
                operation = "Download";
                break;
            case DOWNLOAD_IMAGE:
                operation = "DownloadImage";
                break;
            case INSTALL:
                operation = "Install";
                break;
            case UNINSTALL:
                operation = "Uninstall";
                break;
        }
        return operation;
    }

    /**
     * PURCHASE with asin "A" gives "PURCHASE.A"; INSTALL with "A" and "2" gives "INSTALL.A.2". A
     * null asin or version is appended as "null".
     */
    public static String getNamespace(final PDIType pdiType, final String asin, final String version) {
        final StringBuilder str = new StringBuilder();
        str.append(pdiType.name());
        str.append('.');
        str.append(asin);
        if( pdiType != PDIType.PURCHASE) {
            str.append('.');
            str.append(version);
        }
        return str.toString();
    }

}
