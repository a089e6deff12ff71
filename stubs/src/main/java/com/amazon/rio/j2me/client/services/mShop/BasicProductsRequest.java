/*
 * Stand-in for the shopping service's basic-products request (outside code).
 */
package com.amazon.rio.j2me.client.services.mShop;

import java.util.List;

public class BasicProductsRequest {
    private List<String> mAsins;

    public void setAsins(List<String> asins) {
        mAsins = asins;
    }

    public List<String> getAsins() {
        return mAsins;
    }
}
