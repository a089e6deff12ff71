/*
 * Looks up the first scanned id in the supplemental catalog and shows either the matching products
 * or an error in the scanned-item animation frame. startSupplementalCatalogSearch stores the id in
 * mUCSKU, sends the request with this object as subscriber, and starts the success and fail flow
 * observers. The PISA callbacks pass their reply to Platform.invokeLater, and the deferred code
 * keeps only SC products, builds a result wrapper, and then finishes or cancels the observers.
 * mUCSKU must be set before a reply is processed, because the wrapper's scanned output reads it.
 */
package com.amazon.mShop.search.viewit;

import com.a9.pisa.details.PISAProductDetailsResponse;
import com.a9.pisa.product.ProductBase;
import com.a9.pisa.product.fields.SCProductInfo;
import com.a9.pisa.subscriber.PISAResultSubscriber;
import com.amazon.mShop.net.RefMarkerObserver;
import com.amazon.mShop.platform.Platform;
import com.amazon.mShop.util.UIUtils;
import com.amazon.mShop.util.Util;

import java.util.ArrayList;
import java.util.List;

public class ViewItItemPISASCImageSearchController implements PISAResultSubscriber<com.a9.pisa.details.PISAProductDetailsResponse>, ViewItItemSupplementalCatalogSearchController {
	private ViewItActivity mActivity = null;
	private ViewItMetricHelper mMetricHelper = null;
	private ViewItScannedItemAnimationFrame mViewItScannedItemAnimationFrame = null;
	private ViewItItemPISASupplementalCatalogSearcher mPISASupplementalCatalogSearcher = null;
	/**
	 * Id searched by the last startSupplementalCatalogSearch call, appended to the SC image-match
	 * type value to form the wrapper's scanned output.
	 */
	private String mUCSKU;

	public ViewItItemPISASCImageSearchController(ViewItActivity activity, ViewItScannedItemAnimationFrame viewItScannedItemAnimationFrame){
		mActivity = activity;
		mMetricHelper = mActivity.getViewItMetricHelper();
		mViewItScannedItemAnimationFrame = viewItScannedItemAnimationFrame;
		mPISASupplementalCatalogSearcher = new ViewItItemPISASupplementalCatalogSearcher(activity);
	}
	
	/**
	 * Keeps only products whose type is SC. For example, three products with one SC give a
	 * one-item list and the result path, while no SC products give the no-match error.
	 */
	void processPISASCResponse(PISAProductDetailsResponse pisaSearchResponse){
		 final List<ProductBase> products = pisaSearchResponse.getProducts();
		 final List<SCProductInfo> scResults = new ArrayList<SCProductInfo>(products.size());
		 for(final ProductBase info : products){
			 if(ProductBase.ProductType.SC.equals(info.getProductType())){
				 scResults.add((SCProductInfo) info);
			 }
		}
		if(!Util.isEmpty(scResults)){
			processSupplmentalCatalogResult(scResults);
		}else{
			processNoResult();
		}
	}

	private void processSupplmentalCatalogResult(
			List<SCProductInfo> scResult) {
		if(scResult != null){
			List<SCatalogProductInfo> viewItSCResults = new ArrayList<SCatalogProductInfo>();
			for (SCProductInfo scProductInfo : scResult) {
				// Null entries are skipped, so the shown list can be shorter than the input.
				if(scProductInfo != null){
					SCatalogProductInfo viewItSCProductInfo = new SCatalogProductInfo(scProductInfo);
					viewItSCResults.add(viewItSCProductInfo);
				}
			}
			String originalScannedOutput = ResultWrapper.ResultType.SC_IMAGE_MATCH.getTypeValue() + mUCSKU;
			ViewItSearchResultWrapper wrapper = new ViewItSearchResultWrapper(
					originalScannedOutput, ViewItSearchResultWrapper.getCurrentDate(), true);
			wrapper.setSCatalogResults(viewItSCResults);
			mViewItScannedItemAnimationFrame.updateToShowItemContentInLoadingWindow(wrapper);

			// On success the fail observer is cancelled and the success observer finished, so each
			// flow is closed exactly once.
			mMetricHelper.cancelFlowImageFailObserver();
			mMetricHelper.finishFlowImageSuccessObserver();
			
			// log view it supplemental catalog item metric
			mMetricHelper.logCountMetricsPerSession("SupplementalCatalogItemsRecognizedViaImageMatch", 1);
			RefMarkerObserver.logRefMarker("fl_sc_image_success");
		}
	}

	/**
	 * Shows the no-match dialog and cancels both observers, so neither a success nor a failure is
	 * recorded.
	 */
	private void processNoResult() {
		mViewItScannedItemAnimationFrame.showServiceCallErrorInLoadingWindow(null, mActivity.getResources().getString(R.string.view_it_error_no_matched_item_found), ViewItDialogHelper.DialogType.ERROR_NO_MATCHED_ITEM);
		mMetricHelper.cancelFlowImageSuccessObserver();
		mMetricHelper.cancelFlowImageFailObserver();
	}

	/**
	 * Shows a message derived from the exception as a server error and finishes only the fail
	 * observer.
	 */
	void processPISAError(Exception e) {
		mViewItScannedItemAnimationFrame.showServiceCallErrorInLoadingWindow(null, UIUtils.getMessageForException(mActivity, e), ViewItDialogHelper.DialogType.ERROR_SERVER);
		mMetricHelper.cancelFlowImageSuccessObserver();
		mMetricHelper.finishFlowImageFailObserver();
	}

	@Override
	public void onError(final Exception e) {
		// The error is handled through Platform.invokeLater rather than inside the callback
		// itself.
		final Runnable r = new Runnable() {
			@Override
			public void run() {
				processPISAError(e);
			}};
		
		final Platform platform = Platform.Factory.getInstance();
		platform.invokeLater(r);
		
	}

	@Override
	public void onCompleted(final PISAProductDetailsResponse pisaDetailsResponse) {
		
		// As in onError, the response is processed through Platform.invokeLater rather than inside
		// the callback.
		final Runnable r = new Runnable() {
			@Override
			public void run() {
				processPISASCResponse(pisaDetailsResponse);
			}

		};
		
		final Platform platform = Platform.Factory.getInstance();
		platform.invokeLater(r);
	}
	
    /**
     * Only the first id is searched, and a list that Util.isEmpty rejects does nothing, so no
     * observers start.
     */
    public void startSupplementalCatalogSearch(List<String> asins) {
		if(!Util.isEmpty(asins)){
			mUCSKU = asins.get(0);
			mPISASupplementalCatalogSearcher.startSCProductSearch(mUCSKU, this);
			mMetricHelper.startFlowImageSuccessObserver();
			mMetricHelper.startFlowImageFailObserver();
		}
	}

	/**
	 * Does nothing here, so a request that was already sent still delivers its reply to this
	 * subscriber.
	 */
	@Override
	public void cancel(){
	}
}
