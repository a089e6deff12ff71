/*
 * Picks which barcode search controller to build for an activity and its scanned-item view, based
 * on two feature checks.
 */
package com.amazon.mShop.search.viewit;

public class ViewItItemBarcodeSearchControllerFactory 
{
    public static ViewItItemBarcodeSearchController getInstance(
            ViewItActivity activity, 
            ViewItScannedItemAnimationFrame scannedItemView)
    {
        // The MShop controller is built only when both lookups are disabled; if either one is
        // enabled, the PISA controller is returned.
        if(!ViewItWeblabHelper.isSupplementalCatalogBarcodeLookupEnabled(activity) && !ViewItWeblabHelper.isAmazonFreshBarcodeLookupEnabled(activity))
        {
            return new ViewItItemMShopBarcodeSearchController(activity, scannedItemView);
        }
        else
        {
            return new ViewItItemPISABarcodeSearchController(activity, scannedItemView);
        }
    }
}
