/*
 * Stand-in for the shopping service's search result (outside code).
 */
package com.amazon.rio.j2me.client.services.mShop;

public class SearchResult {
    private final BasicProduct mBasicProduct;

    public SearchResult(BasicProduct basicProduct) {
        mBasicProduct = basicProduct;
    }

    public BasicProduct getBasicProduct() {
        return mBasicProduct;
    }
}
