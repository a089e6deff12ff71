/*
 * Runs a shopping-service barcode search and routes its answer to the loading window and the
 * metric flows. Starting a search records the call in mServiceCall and starts three flow timers.
 * Each callback is posted through invokeLater, acts only if its call is still the current one, and
 * then clears mServiceCall. An answer finishes exactly one timer (success, no match or fail) and
 * cancels the other two; a cancelled call cancels all three.
 */
package com.amazon.mShop.search.viewit;

import com.amazon.mShop.control.ServiceController;
import com.amazon.mShop.net.RefMarkerObserver;
import com.amazon.mShop.platform.Platform;
import com.amazon.mShop.util.UIUtils;
import com.amazon.mShop.util.Util;
import com.amazon.rio.j2me.client.services.ServiceCall;
import com.amazon.rio.j2me.client.services.mShop.BasicProductsResponse;
import com.amazon.rio.j2me.client.services.mShop.BasicProductsResponseListener;

import java.util.List;

/**
 * Looks a barcode up in the catalogue through the shopping service, when no PISA lookup is
 * switched on, and shows the products found, the no-match message or the server error.
 */
public class ViewItItemMShopBarcodeSearchController implements ViewItItemBarcodeSearchController, BasicProductsResponseListener
{
    private ViewItActivity mActivity = null;
    private ViewItMetricHelper mMetricHelper = null;
    private ViewItScannedItemAnimationFrame mViewItScannedItemAnimationFrame = null;
    /**
     * Barcode of the latest search, used to build the history key when results arrive.
     */
    private String mBarcodeString = null;
    /**
     * The pending call, or null when none is pending; callbacks compare against it.
     */
    private ServiceCall mServiceCall = null;

    public ViewItItemMShopBarcodeSearchController(ViewItActivity activity, ViewItScannedItemAnimationFrame view)
    {
        mActivity = activity;
        mMetricHelper = activity.getViewItMetricHelper();
        mViewItScannedItemAnimationFrame = view;
    }

    @Override
    public void startBarcodeSearch(List<String> barcodes)
    {
        // With no barcodes there is no call and no timer is started.
        if (Util.isEmpty(barcodes))
            return;

        // Only the first barcode is searched.
        mBarcodeString = barcodes.get(0);
        // A new search replaces mServiceCall without cancelling the old call; the identity check
        // later drops that old call's callbacks.
        mServiceCall = ServiceController.getMShopService().barcodeSearch(mBarcodeString, this);

        // All three outcome timers start now, since which one applies is unknown until the answer
        // arrives.
        mMetricHelper.startFlowBarcodeSuccessObserver();
        mMetricHelper.startFlowBarcodeNoMatchesObserver();
        mMetricHelper.startFlowBarcodeFailObserver();
    }

    @Override
    public void cancel()
    {
        // Does nothing when no call is pending.
        if (mServiceCall != null)
        {
            mServiceCall.cancel();
        }
    }

    @Override
    public void completed(final BasicProductsResponse response, final ServiceCall sc)
    {
        // Handling is handed to the platform's invokeLater, so the view and metric updates run
        // there rather than in this callback.
        Platform.Factory.getInstance().invokeLater(new Runnable()
        {
            public void run()
            {
                // Drops answers from any call other than the current one, such as a call replaced
                // by a newer search.
                if (mServiceCall != sc)
                    return;
                mServiceCall = null;
                // An answer arrived, so the fail flow no longer applies.
                mMetricHelper.cancelFlowBarcodeFailObserver();
                // An answer with no products counts as no match, not as an error.
                if (Util.isEmpty(response.getProducts()))
                {
                    mViewItScannedItemAnimationFrame.showServiceCallErrorInLoadingWindow(null,
                            mActivity.getResources().getString(R.string.view_it_error_no_matched_item_found),
                            ViewItDialogHelper.DialogType.ERROR_NO_MATCHED_ITEM);
                    mMetricHelper.finishFlowBarcodeNoMatchesObserver();
                    mMetricHelper.cancelFlowBarcodeSuccessObserver();
                    RefMarkerObserver.logRefMarker("fl_barcode_nomatch");
                }
                else
                {
                    // The history key is the type prefix plus the barcode, such as
                    // "barcode:0123456789012"; true marks it as a new scan, so the window saves it
                    // to history.
                    ViewItSearchResultWrapper wrapper = new ViewItSearchResultWrapper(
                            ResultWrapper.ResultType.BARCODE.getTypeValue() + mBarcodeString,
                            ViewItSearchResultWrapper.getCurrentDate(), true);
                    wrapper.setSearchResults(response.getProducts());
                    mViewItScannedItemAnimationFrame.updateToShowItemContentInLoadingWindow(wrapper);
                    mMetricHelper.cancelFlowBarcodeNoMatchesObserver();
                    mMetricHelper.finishFlowBarcodeSuccessObserver();
                    RefMarkerObserver.logRefMarker("fl_barcode_success");
                }
            }
        });
    }

    @Override
    public void error(final Exception e, final ServiceCall sc)
    {
        Platform.Factory.getInstance().invokeLater(new Runnable()
        {
            public void run()
            {
                if (mServiceCall != sc)
                    return;
                mServiceCall = null;
                // The null title makes the window show the exception's message alone.
                mViewItScannedItemAnimationFrame.showServiceCallErrorInLoadingWindow(null,
                        UIUtils.getMessageForException(mActivity, e), ViewItDialogHelper.DialogType.ERROR_SERVER);
                mMetricHelper.finishFlowBarcodeFailObserver();
                mMetricHelper.cancelFlowBarcodeNoMatchesObserver();
                mMetricHelper.cancelFlowBarcodeSuccessObserver();
            }
        });
    }

    @Override
    public void cancelled(final ServiceCall sc)
    {
        Platform.Factory.getInstance().invokeLater(new Runnable()
        {
            public void run()
            {
                if (mServiceCall != sc)
                    return;
                mServiceCall = null;
                // A cancelled call closes the window instead of showing an error.
                mViewItScannedItemAnimationFrame.dismissAnimationWindow(true);
                mMetricHelper.cancelFlowBarcodeFailObserver();
                mMetricHelper.cancelFlowBarcodeNoMatchesObserver();
                mMetricHelper.cancelFlowBarcodeSuccessObserver();
            }
        });
    }
}
