/*
 * Builds and sends a barcode lookup request to the catalog search service, choosing catalogs from
 * two feature checks on the activity. The main catalog is always queried, and supplemental and
 * fresh are added only when their checks pass. The subscriber passed in gets the response through
 * the manager from the base class.
 */
package com.amazon.mShop.search.viewit;

import com.a9.pisa.search.PISASearchBarcodeRequest;
import com.a9.pisa.search.PISASearchBarcodeResponse;
import com.a9.pisa.search.ProductCatalog;
import com.a9.pisa.subscriber.PISAResultSubscriber;

import java.util.EnumSet;

public class ViewItItemPISABarcodeSearcher extends ViewItItemPISASearcher {

    private ViewItActivity mActivity = null;

    public ViewItItemPISABarcodeSearcher(ViewItActivity activity) {
        super(activity);
        mActivity = activity;
    }

    public void startBarcodeSearch(String barcode, String clientTag,
            PISAResultSubscriber<PISASearchBarcodeResponse> subscriber) {

        boolean isAmazonFreshBarcodeEnabled = ViewItWeblabHelper
                .isAmazonFreshBarcodeLookupEnabled(mActivity);
        boolean isSupplementalCatalogBarcodeEnabled = ViewItWeblabHelper
                .isSupplementalCatalogBarcodeLookupEnabled(mActivity);

        // The set holds each catalog at most once; with both checks passing it is AMAZON, SC and
        // AMAZON_FRESH.
        EnumSet<ProductCatalog> catalogEnums = EnumSet.of(ProductCatalog.AMAZON);
        if (isSupplementalCatalogBarcodeEnabled) {
            catalogEnums.add(ProductCatalog.SC);
        }

        if (isAmazonFreshBarcodeEnabled) {
            catalogEnums.add(ProductCatalog.AMAZON_FRESH);
        }

        PISASearchBarcodeRequest request = new PISASearchBarcodeRequest(barcode,
                catalogEnums);
        // The client tag goes on the request before it is sent.
        request.setClientTag(clientTag);
        getPISAManager().sendBarcodeSearchRequest(subscriber, request);
    }

    public void cancel() {
    }
}
