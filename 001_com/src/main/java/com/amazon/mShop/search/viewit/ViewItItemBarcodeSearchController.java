/*
 * Contract for starting a search over scanned barcode strings and cancelling it.
 */
package com.amazon.mShop.search.viewit;

import java.util.List;

public interface ViewItItemBarcodeSearchController 
{
    public void startBarcodeSearch(List<String> barcodes);
    public void cancel();
}
