/*
 * Runs a barcode lookup for the scan screen and shows its outcome in the animation frame.
 * startBarcodeSearch sends the first barcode to the catalog search service with this object as
 * subscriber. The service callbacks are reposted to the platform's main thread, and the response
 * is then routed to one catalog handler. Main-catalog hits become ASINs for a second lookup
 * through the product-info retriever, which is built with this controller; processBasicProductInfo
 * and its error and cancelled counterparts handle that second stage. Each outcome finishes one of
 * the three metric observers started with the search and cancels the others, and mBarcodeString
 * holds the scanned code between the request and the callbacks.
 */
package com.amazon.mShop.search.viewit;

import com.a9.pisa.product.fields.BasicProductInfo;
import com.a9.pisa.product.fields.SCProductInfo;
import com.a9.pisa.search.PISASearchBarcodeResponse;
import com.a9.pisa.subscriber.PISAResultSubscriber;
import com.amazon.mShop.net.RefMarkerObserver;
import com.amazon.mShop.platform.Platform;
import com.amazon.mShop.util.UIUtils;
import com.amazon.mShop.util.Util;
import com.amazon.rio.j2me.client.services.mShop.SearchResult;

import java.util.ArrayList;
import java.util.List;

public class ViewItItemPISABarcodeSearchController implements PISAResultSubscriber<PISASearchBarcodeResponse>,
        ViewItItemBarcodeSearchController
{
    private ViewItActivity mActivity = null;
    private ViewItMetricHelper mMetricHelper = null;
    private ViewItScannedItemAnimationFrame mViewItScannedItemAnimationFrame = null;

    /**
     * Holds only the first scanned barcode; each result wrapper gets it prefixed with the barcode
     * type value, and it stays null until a search starts.
     */
    private String mBarcodeString = null;

    private ViewItItemPISABarcodeSearcher mPISABarcodeSearcher = null;
    private ViewItItemBasicProductInfoRetriever mBasicProductInfoRetriever = null;

    public ViewItItemPISABarcodeSearchController(ViewItActivity activity, ViewItScannedItemAnimationFrame view)
    {
        mActivity = activity;
        mMetricHelper = mActivity.getViewItMetricHelper();
        mViewItScannedItemAnimationFrame = view;

        // The searcher and retriever are created once and reused for every search this controller
        // starts, so cancel can reach whichever stage is pending.
        mPISABarcodeSearcher = new ViewItItemPISABarcodeSearcher(activity);
        mBasicProductInfoRetriever = new ViewItItemBasicProductInfoRetriever(this);

    }

    @Override
    public void startBarcodeSearch(List<String> barcodes)
    {
        // With no barcode, nothing is sent and no metric observer is started.
        if (Util.isEmpty(barcodes))
            return;

        // Only the first barcode is looked up; any further entries in the list are ignored.
        mBarcodeString = barcodes.get(0);

        // First start barcode search, then start asin search after result
        // calls back successfully.
        mPISABarcodeSearcher.startBarcodeSearch(mBarcodeString, "mshop_android_scan", this);

        /** Start metrics observers for barcode lookup results. */
        mMetricHelper.startFlowBarcodeSuccessObserver();
        mMetricHelper.startFlowBarcodeNoMatchesObserver();
        mMetricHelper.startFlowBarcodeFailObserver();
    }

    /**
     * Cancel ongoing barcode lookup call if still running.
     */
    @Override
    public void cancel()
    {
        if (mPISABarcodeSearcher != null)
        {
            // Both stages are cancelled because the call may arrive while either the barcode
            // lookup or the follow-up product lookup is pending.
            mPISABarcodeSearcher.cancel();
        }

        if (mBasicProductInfoRetriever != null)
        {
            mBasicProductInfoRetriever.cancel();
        }
    }

    /**
     * Only one catalog is shown even when several return hits: the main catalog wins over fresh,
     * and fresh over supplemental. For example, a response with two fresh hits and one
     * supplemental hit goes to the fresh handler only.
     */
    void processPISABarcodeResponse(PISASearchBarcodeResponse pisaBarcodeResponse)
    {
        List<BasicProductInfo> result = pisaBarcodeResponse.getResult();
        List<SCProductInfo> scResult = pisaBarcodeResponse.getScSearchResult();
        List<BasicProductInfo> freshResult = pisaBarcodeResponse.getFreshSearchResult();

        if (!Util.isEmpty(result))
        {
            processAmazonCatalogResult(result);
        }
        else if (!Util.isEmpty(freshResult))
        {
            processAmazonFreshCatalogResult(freshResult);
        }
        else if (!Util.isEmpty(scResult))
        {
            processSupplmentalCatalogResult(scResult);
        }
        else
        {
            processNoResult();
        }
    }

    private void processAmazonCatalogResult(List<BasicProductInfo> result)
    {
        if (result != null)
        {
            List<String> asins = new ArrayList<String>();
            for (BasicProductInfo productInfo : result)
            {
                if (productInfo != null)
                {
                    // Null entries are skipped, so the ASIN list can be shorter than the result
                    // list.
                    asins.add(productInfo.getAsin());
                }
            }

            mBasicProductInfoRetriever.requestBasicProductInfo(asins);
            // No-matches is settled once hits exist, but the success and fail observers stay open
            // until the product-info stage reports back.
            mMetricHelper.cancelFlowBarcodeNoMatchesObserver();
        }
    }

    private void processSupplmentalCatalogResult(List<SCProductInfo> scResult)
    {
        if (scResult != null)
        {
            List<SCatalogProductInfo> viewItSCResults = new ArrayList<SCatalogProductInfo>();
            for (SCProductInfo scProductInfo : scResult)
            {
                if (scProductInfo != null)
                {
                    viewItSCResults.add(new SCatalogProductInfo(scProductInfo));
                }
            }

            // The same prefixed string is built on every display path, so all wrappers carry the
            // scanned text in one form.
            String originalScannedOutput = ResultWrapper.ResultType.BARCODE.getTypeValue() + mBarcodeString;

            ViewItSearchResultWrapper wrapper = new ViewItSearchResultWrapper(originalScannedOutput,
                    ViewItSearchResultWrapper.getCurrentDate(), true);

            wrapper.setSCatalogResults(viewItSCResults);
            mViewItScannedItemAnimationFrame.updateToShowItemContentInLoadingWindow(wrapper);
            
            // Supplemental hits are shown directly with no second lookup, yet they are logged as a
            // barcode no-match: the no-matches observer is finished and the success one cancelled.
            mMetricHelper.cancelFlowBarcodeFailObserver();
            mMetricHelper.finishFlowBarcodeNoMatchesObserver();
            mMetricHelper.cancelFlowBarcodeSuccessObserver();
            mMetricHelper.logCountMetricsPerSession("SupplementalCatalogItemsRecognizedViaBarcode", 1);
            RefMarkerObserver.logRefMarker("fl_barcode_nomatch");
        }
    }

    private void processAmazonFreshCatalogResult(List<BasicProductInfo> results)
    {
        if (results != null)
        {
            List<AmazonFreshProductInfo> freshResults = new ArrayList<AmazonFreshProductInfo>();
            for (BasicProductInfo freshProduct : results)
            {
                if (freshProduct != null)
                {
                    freshResults.add(new AmazonFreshProductInfo(freshProduct));
                }
            }

            String originalScannedOutput = ResultWrapper.ResultType.BARCODE.getTypeValue() + mBarcodeString;

            ViewItSearchResultWrapper wrapper = new ViewItSearchResultWrapper(originalScannedOutput,
                    ViewItSearchResultWrapper.getCurrentDate(), true);

            wrapper.setAmazonFreshResults(freshResults);
            mViewItScannedItemAnimationFrame.updateToShowItemContentInLoadingWindow(wrapper);

            // Fresh hits are also shown without a second lookup, but unlike supplemental hits they
            // count as a barcode success.
            mMetricHelper.cancelFlowBarcodeFailObserver();
            mMetricHelper.cancelFlowBarcodeNoMatchesObserver();
            mMetricHelper.finishFlowBarcodeSuccessObserver();
            mMetricHelper.logCountMetricsPerSession("AmazonFreshItemsRecognizedViaBarcode", 1);
            RefMarkerObserver.logRefMarker("fl_fresh_barcode_success");
        }
    }

    /** This happens when service call succeeds but results are empty. */
    private void processNoResult()
    {
        // Reached only when all three result lists are empty; the message comes from string
        // resources rather than an exception.
        mViewItScannedItemAnimationFrame.showServiceCallErrorInLoadingWindow(null,
                mActivity.getResources().getString(R.string.view_it_error_no_matched_item_found),
                ViewItDialogHelper.DialogType.ERROR_NO_MATCHED_ITEM);

        mMetricHelper.cancelFlowBarcodeFailObserver();
        mMetricHelper.finishFlowBarcodeNoMatchesObserver();
        mMetricHelper.cancelFlowBarcodeSuccessObserver();
        RefMarkerObserver.logRefMarker("fl_barcode_nomatch");
    }

    void processPISAError(Exception e)
    {
        mViewItScannedItemAnimationFrame.showServiceCallErrorInLoadingWindow(null,
                UIUtils.getMessageForException(mActivity, e), ViewItDialogHelper.DialogType.ERROR_SERVER);

        // A failed barcode lookup finishes only the fail observer and cancels the other two.
        mMetricHelper.finishFlowBarcodeFailObserver();
        mMetricHelper.cancelFlowBarcodeNoMatchesObserver();
        mMetricHelper.cancelFlowBarcodeSuccessObserver();
    }

    void processBasicProductInfo(List<SearchResult> searchResults)
    {
        // Second-stage success: the product results are shown under the same prefixed barcode
        // string.
        String originalScannedOutput = ResultWrapper.ResultType.BARCODE.getTypeValue() + mBarcodeString;

        ViewItSearchResultWrapper wrapper = new ViewItSearchResultWrapper(originalScannedOutput,
                ViewItSearchResultWrapper.getCurrentDate(), true);

        wrapper.setSearchResults(searchResults);
        mViewItScannedItemAnimationFrame.updateToShowItemContentInLoadingWindow(wrapper);

        // The no-matches observer is not touched here because processAmazonCatalogResult cancelled
        // it before this stage started.
        mMetricHelper.cancelFlowBarcodeFailObserver();
        mMetricHelper.finishFlowBarcodeSuccessObserver();
        RefMarkerObserver.logRefMarker("fl_barcode_success");

    }

    void processBasicProductInfoError(Exception e)
    {
        mViewItScannedItemAnimationFrame.showServiceCallErrorInLoadingWindow(null,
                UIUtils.getMessageForException(mActivity, e), ViewItDialogHelper.DialogType.ERROR_SERVER);

        // No-matches needs no cancel here either, since it was settled before the product lookup
        // began.
        mMetricHelper.finishFlowBarcodeFailObserver();
        mMetricHelper.cancelFlowBarcodeSuccessObserver();
    }

    void processBasicProductInfoCancelled()
    {
        // A cancelled second stage closes the window with no message and finishes no observer.
        mViewItScannedItemAnimationFrame.dismissAnimationWindow(true);
        mMetricHelper.cancelFlowBarcodeFailObserver();
        mMetricHelper.cancelFlowBarcodeSuccessObserver();
    }

    @Override
    public void onError(final Exception e) {
        /*
         * Handle the error later on the platform's main thread.
         */
        Platform.Factory.getInstance().invokeLater(new Runnable() {
            @Override
            public void run() {
                // The exception is captured by the runnable, so it is handled only after onError
                // has returned.
                processPISAError(e);
            }
        });
    }

    @Override
    public void onCompleted(final PISASearchBarcodeResponse pisaBarcodeResponse) {
        /*
         * Handle the response later on the platform's main thread.
         */
        Platform.Factory.getInstance().invokeLater(new Runnable() {
            @Override
            public void run() {
                // The response is captured the same way, so catalog routing and all display
                // updates run on the main thread.
                processPISABarcodeResponse(pisaBarcodeResponse);
            }
        });
    }
}
