/*
 * Stand-in for the shopping service's basic-products response (outside code).
 */
package com.amazon.rio.j2me.client.services.mShop;

import java.util.List;

public class BasicProductsResponse {
    private final List<SearchResult> mProducts;

    public BasicProductsResponse(List<SearchResult> products) {
        mProducts = products;
    }

    public List<SearchResult> getProducts() {
        return mProducts;
    }
}
