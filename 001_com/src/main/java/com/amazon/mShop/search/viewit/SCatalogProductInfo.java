/*
 * Keeps only the title of an SCProductInfo, read once in the constructor; nothing else of that
 * product is carried.
 */
package com.amazon.mShop.search.viewit;

import com.a9.pisa.product.fields.SCProductInfo;

/**
 * A supplemental catalogue product as View-It shows it.
 */
public class SCatalogProductInfo
{
    private final String mTitle;

    public SCatalogProductInfo(SCProductInfo info)
    {
        mTitle = info.getTitle();
    }

    public String getTitle()
    {
        return mTitle;
    }
}
