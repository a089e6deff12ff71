/*
 * Gathers the results of one batch of history lookups and hands them to the sliding drawer browser
 * once the batch is done. A batch is a single basic-products request for stored ASINs plus one
 * PISA search per barcode or supplemental-catalog scan. startRequests fixes the expected result
 * count, and each response then either adds a wrapper to the shared list or lowers that count.
 * Whichever callback makes the two equal ends the batch: a stashed error is reported, or else the
 * list is sorted newest scan first and passed to objectsReceived. startRequests does not reset the
 * list or the stashed error, so clear is what empties them between batches.
 */
package com.amazon.mShop.search.viewit;

import com.a9.pisa.details.PISAProductDetailsResponse;
import com.a9.pisa.product.ProductBase;
import com.a9.pisa.product.fields.BasicProductInfo;
import com.a9.pisa.product.fields.SCProductInfo;
import com.a9.pisa.search.PISASearchBarcodeResponse;
import com.a9.pisa.subscriber.PISAResultSubscriber;
import com.amazon.mShop.control.ServiceController;
import com.amazon.mShop.platform.Platform;
import com.amazon.mShop.util.Util;
import com.amazon.rio.j2me.client.services.ServiceCall;
import com.amazon.rio.j2me.client.services.mShop.BasicProductsRequest;
import com.amazon.rio.j2me.client.services.mShop.BasicProductsResponse;
import com.amazon.rio.j2me.client.services.mShop.BasicProductsResponseListener;
import com.amazon.rio.j2me.client.services.mShop.SearchResult;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Vector;

    //handle all the aggregating of requests for orchestrating when a listing has finished
    public class ViewItRequestAggregator implements BasicProductsResponseListener{
        /**
         * Browser that receives the finished list, the error or the cancellation, and that
         * supplies the DB objects of the current request in completed.
         */
        private ViewItSlidingDrawerBrowser mBrowser;
        /**
         * Wrappers gathered so far for the running batch; its size is compared against
         * mCurrentRequestSize to detect completion.
         */
        private List<ViewItSearchResultWrapper> mTempObjectsReceived;
        /**
         * Error held back while other requests are still outstanding, reported instead of results
         * when the batch completes.
         */
        private Exception mTmpServiceCallError;
        /**
         * Most recent non-null ServiceCall seen by completed or error, passed back to the browser
         * with results or errors.
         */
        private ServiceCall mTmpServiceCallRequest;
        private ViewItDBHelper mDBHelper;
        /**
         * Number of wrappers the batch is still expected to produce; it is lowered whenever a
         * request yields nothing or fails.
         */
        private int mCurrentRequestSize;
        /**
         * Share of mCurrentRequestSize owed to the basic-products request, subtracted in one step
         * if that request fails.
         */
        private int mCurrentBasicProductRequestSize;
        private ViewItItemPISABarcodeSearcher mPISABarcodeSearcher;
        private ViewItItemPISASupplementalCatalogSearcher mPISASCSearcher;

        public ViewItRequestAggregator(ViewItSlidingDrawerBrowser browser, ViewItDBHelper dbHelper,ViewItActivity activity){
            this.mBrowser = browser;
            this.mDBHelper = dbHelper;
            mTempObjectsReceived = new ArrayList<ViewItSearchResultWrapper>();
            mPISABarcodeSearcher = new ViewItItemPISABarcodeSearcher(activity);
            mPISASCSearcher = new ViewItItemPISASupplementalCatalogSearcher(activity);
        }

        /**
         * Starts one PISA search per barcode or image-match item, then one basic-products call for
         * all ASINs; returns that call, or null when there are no ASINs. Both counts come from the
         * caller and must already cover every item passed in.
         */
        public ServiceCall startRequests(Vector<String> requestAsins, List<ViewItDBResultWrapper> requestSCs,
                                         int currentRequests, int currentBasicProductRequests ){
            final BasicProductsRequest request;
            ServiceCall sc = null;
            mCurrentRequestSize = currentRequests;
            mCurrentBasicProductRequestSize = currentBasicProductRequests;

            // Items of any other result type start no search here, so the caller must not count
            // them in currentRequests.
            if(!Util.isEmpty(requestSCs)){
                for(ViewItDBResultWrapper item: requestSCs){
                    if(ResultWrapper.ResultType.BARCODE == item.getResultType()){
                        // The stored output is the type value followed by the code, so cutting off
                        // the type value's length leaves only the barcode to search.
                        String barcode = item.getOriginalScannedOutput().substring(ResultWrapper.ResultType.BARCODE.getTypeValue().length());
                        Date scanDate = item.getScannedDate();
                        mPISABarcodeSearcher.startBarcodeSearch(barcode,"mshop_android_history",
                                new ViewItPISAResponseListener<PISASearchBarcodeResponse>(barcode,ResultWrapper.ResultType.BARCODE,scanDate));
                    }else if(ResultWrapper.ResultType.SC_IMAGE_MATCH == item.getResultType()){
                        String sku = item.getOriginalScannedOutput()
                                .substring(ResultWrapper.ResultType.SC_IMAGE_MATCH.getTypeValue().length());
                        Date scanDate = item.getScannedDate();
                        List<String> skus = new ArrayList<String>();
                        skus.add(sku);
                        mPISASCSearcher.startSCProductSearch(sku,
                                new ViewItPISAResponseListener<PISAProductDetailsResponse>(sku,
                                        ResultWrapper.ResultType.SC_IMAGE_MATCH,scanDate));
                    }
                }
            }

            // One request carries every ASIN; its single response is matched back to the DB
            // objects in completed.
            if(!Util.isEmpty(requestAsins)){
                request = new BasicProductsRequest();
                request.setAsins(requestAsins);
                sc = ServiceController.getMShopService().basicProducts(request,this);
            }
            return sc;
        }

        /**
         * Matches the products in the response to the browser's current DB objects by ASIN,
         * turning each object with any match into one wrapper, then checks whether the batch is
         * complete.
         */
        public void completed(final BasicProductsResponse response, final ServiceCall sc){

            // The work is posted through invokeLater, so changes to the shared list and counter
            // happen in posted tasks rather than on the calling thread.
            Platform.Factory.getInstance().invokeLater(new Runnable() {
                public void run() {
                    List<SearchResult> productResults = response.getProducts();
                    if (sc != null) {
                        mTmpServiceCallRequest = sc;
                    }

                    // Each DB object with at least one matching product becomes one wrapper.
                    // ASIN objects with no match add nothing and are counted down here.
                    for (ViewItDBResultWrapper dbObject : mBrowser.getCurrentRequestDBObjects()) {
                        Vector<SearchResult> resultsVector = new Vector<SearchResult>();
                        //lets get the ASIN from these
                        List<String> asinList = dbObject.getAsinList();
                        //setting the results vector
                        if (!Util.isEmpty(asinList)) {
                            // Results are added in the order of the object's ASIN list, at most
                            // one per ASIN, so duplicate products in the response are not
                            // repeated.
                            for (String objectAsin : asinList) {
                                //we got a match on ASINs build the listing vector
                                for (SearchResult searchResult : productResults) {
                                    String responseAsin = searchResult.getBasicProduct().getAsin();
                                    if (objectAsin.equals(responseAsin)) {
                                        resultsVector.add(searchResult);
                                        break;
                                    }
                                }
                            }
                        }
                        // An object whose ASIN list is empty neither adds nor lowers the count
                        // here; its expected result is left for the PISA listeners to settle.
                        if (!Util.isEmpty(resultsVector)) {
                            ViewItSearchResultWrapper viewItSearchResultWrapper = new ViewItSearchResultWrapper(dbObject.getOriginalScannedOutput(),dbObject.getScannedDate(),false);
                            viewItSearchResultWrapper.setSearchResults(resultsVector);
                            mTempObjectsReceived.add(viewItSearchResultWrapper);
                        } else if (!Util.isEmpty(asinList)) {
                            // Example: with 5 expected and one ASIN object matching nothing, the
                            // target drops to 4, so the batch can finish once 4 wrappers arrive.
                            mCurrentRequestSize--;
                        }
                    }

                    //check for if both are complete
                    if (mTempObjectsReceived.size() == mCurrentRequestSize) {
                        //we are done, report the error or hand the sorted results to the browser
                        if (mTmpServiceCallError != null) {
                            mBrowser.error(mTmpServiceCallError, mTmpServiceCallRequest);
                        } else {
                            // Sorting happens only once, when the batch is complete, so the
                            // browser sees the list ordered by scan date rather than by arrival.
                            Collections.sort(mTempObjectsReceived, new listingObjsComparator());
                            mBrowser.objectsReceived(mTempObjectsReceived, mTmpServiceCallRequest);
                        }
                    }
                }
            });
        }

        /**
         * Resets every piece of batch state so the next startRequests begins from zero with no
         * stale results or error.
         */
        public void clear(){
            mTmpServiceCallRequest = null;
            mTmpServiceCallError = null;
            mTempObjectsReceived.clear();
            mCurrentRequestSize = 0;
            mCurrentBasicProductRequestSize = 0;
        }

        /**
         * Called when the basic-products request fails; all results it owed are dropped from the
         * target at once.
         */
        public void error(Exception e, ServiceCall sc){
            if (sc != null) {
                mTmpServiceCallRequest = sc;
            }

            // Example: 5 expected with 3 owed to the ASIN request leaves 2, the number still due
            // from PISA searches.
            mCurrentRequestSize = mCurrentRequestSize - mCurrentBasicProductRequestSize;

            // If every PISA result has already arrived the error goes out now; otherwise it is
            // stashed and reported by whichever callback completes the batch.
            if (mCurrentRequestSize == mTempObjectsReceived.size()){
                mBrowser.error(e, mTmpServiceCallRequest);
            }else{
                mTmpServiceCallError = e;
            }
        }

        /**
         * Clears before notifying, so partial results or a stashed error from the cancelled batch
         * are not reused by the next one.
         */
        public void cancelled(ServiceCall sc){
            clear();
            mBrowser.cancelled(sc);
        }

        /**
         * Chooses one source per barcode in priority order: main catalog, then fresh, then
         * supplemental catalog. Returns null when all three lists are empty.
         */
        private ViewItSearchResultWrapper processPISABarcodeResponse(PISASearchBarcodeResponse
                                                                             pisaBarcodeResponse, String barcode, Date scanDate){
            //check if pisa have results or not
            List<BasicProductInfo> result = pisaBarcodeResponse.getResult();
            List<BasicProductInfo> freshResult = pisaBarcodeResponse.getFreshSearchResult();
            List<SCProductInfo> scResult = pisaBarcodeResponse.getScSearchResult();
            ViewItSearchResultWrapper objectReceived = null;

            if(!Util.isEmpty(result)){
                // A main catalog hit is written to the database and returns null, so the caller
                // lowers the expected count instead of adding a wrapper.
                processAmazonCatalogResult(result,barcode, scanDate);
            }else if(!Util.isEmpty(freshResult)){
                objectReceived = processAmazonFreshResult(freshResult, ResultWrapper.ResultType.BARCODE, barcode, scanDate);
            }else if(!Util.isEmpty(scResult)){
                objectReceived = processSupplmentalCatalogResult(scResult,ResultWrapper.ResultType.BARCODE,barcode,scanDate);
            }
            return objectReceived;
        }

        /**
         * Keeps only the products of supplemental-catalog type and wraps them, or returns null
         * when none remain.
         */
        private ViewItSearchResultWrapper processPISASupplementalCatalogResponse(PISAProductDetailsResponse
                                                                                         pisaProductDetailsResponse, String sku, Date scanDate){
            List<ProductBase> products = pisaProductDetailsResponse.getProducts();
            ViewItSearchResultWrapper objectReceived =  null;

            // Capacity is the full product count, the most the filter can keep.
            List<SCProductInfo> scResults = new ArrayList<SCProductInfo>(products.size());
            for (ProductBase info : products) {
                if (ProductBase.ProductType.SC.equals(info.getProductType())) {
                    // The cast relies on every product whose type is SC being an SCProductInfo.
                    scResults.add((SCProductInfo)info);
                }
            }

            if (!Util.isEmpty(scResults)) {
                objectReceived = processSupplmentalCatalogResult(scResults, ResultWrapper.ResultType.SC_IMAGE_MATCH, sku, scanDate);
            }
            return objectReceived;
        }

        private void processAmazonCatalogResult(List<BasicProductInfo> productResults, String barcode, Date scanDate){
            if (productResults != null) {
                // Rebuilds the prefixed form that startRequests stripped, so the database record
                // is keyed like the original scanned output.
                String productStr = ResultWrapper.ResultType.BARCODE.getTypeValue()+barcode;
                ViewItSearchResultWrapper wrapper = new ViewItSearchResultWrapper(productStr,scanDate,false);
                wrapper.setProductResults(productResults);
                mDBHelper.update(wrapper);
            }
        }

        /**
         * Converts each non-null supplemental-catalog item into the view's product type and wraps
         * the list under the prefixed product id; returns null only when the input list is null.
         */
        private ViewItSearchResultWrapper processSupplmentalCatalogResult(List<SCProductInfo> scResult,
                                                                          ResultWrapper.ResultType resultType, String productId, Date scanDate){
            if(scResult == null){
                return null;
            }

            List<SCatalogProductInfo> viewItSCResults = new ArrayList<SCatalogProductInfo>();

            for (SCProductInfo scProductInfo : scResult) {
                // Null entries are skipped, so the wrapper can hold fewer items than the input, or
                // none.
                if(scProductInfo != null){
                    viewItSCResults.add(new SCatalogProductInfo(scProductInfo));
                }
            }

            //lets return this object
            String productStr = resultType.getTypeValue()+productId;
            ViewItSearchResultWrapper wrapper = new ViewItSearchResultWrapper(productStr,scanDate,false);
            wrapper.setSCatalogResults(viewItSCResults);
            return wrapper;
        }

        /**
         * Same conversion as the supplemental path, but for fresh products, under the same
         * prefixed key form.
         */
        private ViewItSearchResultWrapper processAmazonFreshResult(List<BasicProductInfo> freshResult,
                                                                   ResultWrapper.ResultType resultType, String productId, Date scanDate){
            if(freshResult == null){
                return null;
            }

            List<AmazonFreshProductInfo> freshProductList = new ArrayList<AmazonFreshProductInfo>();
            for (BasicProductInfo scProductInfo : freshResult) {
                if(scProductInfo != null){
                    freshProductList.add(new AmazonFreshProductInfo(scProductInfo));
                }
            }

            //lets return this object
            String productStr = resultType.getTypeValue()+productId;
            ViewItSearchResultWrapper wrapper = new ViewItSearchResultWrapper(productStr,scanDate,false);
            wrapper.setAmazonFreshResults(freshProductList);

            return wrapper;
        }

        /**
         * Non-static inner listener, one per PISA search, sharing the aggregator's list, counters
         * and error so that its callbacks take part in the same completion check as the
         * basic-products callbacks.
         */
        public class ViewItPISAResponseListener<Result> implements PISAResultSubscriber<Result>{

            private String mProductId;
            private Date mScanDate;
            private ResultWrapper.ResultType mResultType;

            public ViewItPISAResponseListener(String productId, ResultWrapper.ResultType resultType,Date scanDate){
                this.mProductId = productId;
                this.mScanDate = scanDate;
                this.mResultType = resultType;
            }

            /**
             * Unlike onCompleted, this runs on the calling thread without invokeLater; it lowers
             * the target by one and either reports now or stashes the error.
             */
            public void onError(Exception e) {
                mCurrentRequestSize--;
                if(mCurrentRequestSize == mTempObjectsReceived.size()){
                    mBrowser.error(e,mTmpServiceCallRequest);
                }else{
                    mTmpServiceCallError = e;
                }
            }

            /**
             * Posts the work through invokeLater, then picks the barcode or supplemental-catalog
             * handling from the type given at construction.
             */
            public void onCompleted(final Result pisaResponse) {
                Platform.Factory.getInstance().invokeLater(
                        new Runnable() {
                            public void run() {
                                ViewItSearchResultWrapper objectReceived = null;
                                //check if it is a barcode search or an supplemental catalog search
                                if(mResultType == ResultWrapper.ResultType.BARCODE){
                                    objectReceived = processPISABarcodeResponse(
                                            (PISASearchBarcodeResponse)pisaResponse,mProductId,
                                            mScanDate);
                                }else if(mResultType == ResultWrapper.ResultType.SC_IMAGE_MATCH){
                                    objectReceived = processPISASupplementalCatalogResponse(
                                            (PISAProductDetailsResponse)pisaResponse,
                                            mProductId,
                                            mScanDate);
                                }

                                // A null result, whether from an empty response or a main catalog
                                // hit saved to the database, lowers the target rather than adding
                                // to the list.
                                if(objectReceived !=null){
                                    mTempObjectsReceived.add(objectReceived);
                                }else{
                                    //we have received nothing, lets decrement the orderings
                                    mCurrentRequestSize--;
                                }

                                //check for if both are complete
                                if (mTempObjectsReceived.size() == mCurrentRequestSize) {
                                    //we are done, report the error or hand the sorted results to the browser
                                    if (mTmpServiceCallError != null) {
                                        mBrowser.error(mTmpServiceCallError, mTmpServiceCallRequest);
                                    } else {
                                        Collections.sort(mTempObjectsReceived,new listingObjsComparator());
                                        mBrowser.objectsReceived(mTempObjectsReceived, mTmpServiceCallRequest);
                                    }
                                }
                            }
                        }
                );
            }
        }

        /**
         * Orders wrappers newest first by scan date.
         */
        private class listingObjsComparator implements Comparator<ViewItSearchResultWrapper> {
            public int compare(ViewItSearchResultWrapper firstResult, ViewItSearchResultWrapper secondCatalogObject) {
                // Comparing the second date to the first reverses the natural order: a scan from
                // Tuesday sorts ahead of one from Monday.
                return secondCatalogObject.getScannedDate().compareTo(firstResult.getScannedDate());
            }
        }
    }
