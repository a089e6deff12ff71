/*
 * Fetches basic product data for a list of ASINs from the mShop service and passes the outcome
 * back to a PISA barcode search controller. The request method sets header fields, starts the call
 * and records it. Each listener callback defers its work through the platform's invokeLater, then
 * forwards the products, the error or the cancellation only if that call is still the recorded
 * one.
 */
package com.amazon.mShop.search.viewit;

import com.amazon.mShop.control.ServiceController;
import com.amazon.mShop.customclientfields.CustomClientFields;
import com.amazon.mShop.platform.Platform;
import com.amazon.rio.j2me.client.services.ServiceCall;
import com.amazon.rio.j2me.client.services.mShop.BasicProductsRequest;
import com.amazon.rio.j2me.client.services.mShop.BasicProductsResponse;
import com.amazon.rio.j2me.client.services.mShop.BasicProductsResponseListener;

import java.util.List;

public class ViewItItemBasicProductInfoRetriever implements BasicProductsResponseListener
{
    // The pending call; callbacks from any other call are ignored.
    private ServiceCall mServiceCall = null;
    private ViewItItemPISABarcodeSearchController mController = null;

    public ViewItItemBasicProductInfoRetriever(ViewItItemPISABarcodeSearchController controller)
    {
        mController = controller;
    }

    public void requestBasicProductInfo(List<String> asins)
    {
        final BasicProductsRequest basicProductsRequest = new BasicProductsRequest();
        basicProductsRequest.setAsins(asins);
        // Header fields are set just before the call starts, tagged with the request name and the
        // current request id.
        CustomClientFields.setCustomHeaderFields("basic_products_v32", false, CustomClientFields.getAmazonRequestId());
        // Overwriting the field makes any earlier call stale, so its late callbacks fail the
        // identity check and are dropped.
        mServiceCall = ServiceController.getMShopService().basicProducts(basicProductsRequest, this);
    }

    public void cancel()
    {
        if(mServiceCall != null)
        {
            // The field is left set, so a cancelled callback for this call still passes the check
            // and notifies the controller.
            mServiceCall.cancel();
        }
    }

    @Override
    public void completed(final BasicProductsResponse response, final ServiceCall sc)
    {
        Platform.Factory.getInstance().invokeLater(new Runnable()
        {
            public void run()
            {
                // The reference is compared on the deferred run, because a newer request may have
                // replaced the field in the meantime.
                if(mServiceCall == sc) 
                {
                    // Clearing the field before forwarding means each call reaches the controller
                    // at most once.
                    mServiceCall = null;
                    mController.processBasicProductInfo(response.getProducts());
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
                if(mServiceCall == sc) 
                {
                    mServiceCall = null;
                    mController.processBasicProductInfoError(e);
                }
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
                if(mServiceCall == sc) 
                {
                    mServiceCall = null;
                    mController.processBasicProductInfoCancelled();
                }
            }
        });
    }
}
