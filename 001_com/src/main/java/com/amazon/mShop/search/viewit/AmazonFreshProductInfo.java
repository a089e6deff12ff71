/*
 * Captures the ASIN and title from a BasicProductInfo once, at construction; the final fields do
 * not follow later changes to that info.
 */
package com.amazon.mShop.search.viewit;

import com.a9.pisa.product.fields.BasicProductInfo;

/**
 * A Fresh product as View-It shows it.
 */
public class AmazonFreshProductInfo
{
    private final String mAsin;
    private final String mTitle;

    public AmazonFreshProductInfo(BasicProductInfo info)
    {
        mAsin = info.getAsin();
        mTitle = info.getTitle();
    }

    public String getAsin()
    {
        return mAsin;
    }

    public String getTitle()
    {
        return mTitle;
    }
}
