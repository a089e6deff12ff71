/*
 * Stand-in for the shopping service's basic product (outside code).
 */
package com.amazon.rio.j2me.client.services.mShop;

public class BasicProduct {
    private final String mAsin;
    private final String mTitle;

    public BasicProduct(String asin, String title) {
        mAsin = asin;
        mTitle = title;
    }

    public String getAsin() {
        return mAsin;
    }

    public String getTitle() {
        return mTitle;
    }
}
