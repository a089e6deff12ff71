/*
 * Extends a scan with four result lists, each starting empty and each replaced whole by its
 * setter. getAsins and getTitles read the lists in a fixed order, so for the catalogue results the
 * ASIN and the title at the same index belong together; supplemental and Fresh results add titles
 * only.
 */
package com.amazon.mShop.search.viewit;

import com.a9.pisa.product.fields.BasicProductInfo;
import com.amazon.rio.j2me.client.services.mShop.SearchResult;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * A scan and the products found for it: catalogue search results, catalogue products known only
 * by their basic info, supplemental catalogue products or Fresh products.
 */
public class ViewItSearchResultWrapper extends ResultWrapper
{
    /**
     * Set once at construction; the loading window saves only wrappers where it is true.
     */
    private final boolean mIsNewScan;
    private List<SearchResult> mSearchResults = new ArrayList<SearchResult>();
    private List<BasicProductInfo> mProductResults = new ArrayList<BasicProductInfo>();
    private List<SCatalogProductInfo> mSCatalogResults = new ArrayList<SCatalogProductInfo>();
    private List<AmazonFreshProductInfo> mAmazonFreshResults = new ArrayList<AmazonFreshProductInfo>();

    public ViewItSearchResultWrapper(String originalScannedOutput, Date scannedDate, boolean isNewScan)
    {
        super(originalScannedOutput, scannedDate);
        mIsNewScan = isNewScan;
    }

    public static Date getCurrentDate()
    {
        // Returns a new Date on each call, which is the current moment.
        return new Date();
    }

    public boolean isNewScan()
    {
        return mIsNewScan;
    }

    /**
     * The setters store the given list itself; getAsins and getTitles iterate every list, so none
     * may be set to null.
     */
    public void setSearchResults(List<SearchResult> searchResults)
    {
        mSearchResults = searchResults;
    }

    public void setProductResults(List<BasicProductInfo> productResults)
    {
        mProductResults = productResults;
    }

    public void setSCatalogResults(List<SCatalogProductInfo> sCatalogResults)
    {
        mSCatalogResults = sCatalogResults;
    }

    public void setAmazonFreshResults(List<AmazonFreshProductInfo> amazonFreshResults)
    {
        mAmazonFreshResults = amazonFreshResults;
    }

    /**
     * The ASINs of the catalogue products found, in order.
     */
    public List<String> getAsins()
    {
        List<String> asins = new ArrayList<String>();
        for (SearchResult result : mSearchResults)
        {
            // Each ASIN is read from the result's basic product.
            asins.add(result.getBasicProduct().getAsin());
        }
        // Fresh and supplemental results add no ASIN, so with one search result and two
        // supplemental products, getAsins has one entry while getTitles has three.
        for (BasicProductInfo info : mProductResults)
        {
            asins.add(info.getAsin());
        }
        return asins;
    }

    /**
     * The titles of every product found, in order.
     */
    public List<String> getTitles()
    {
        List<String> titles = new ArrayList<String>();
        for (SearchResult result : mSearchResults)
        {
            titles.add(result.getBasicProduct().getTitle());
        }
        for (BasicProductInfo info : mProductResults)
        {
            titles.add(info.getTitle());
        }
        for (SCatalogProductInfo info : mSCatalogResults)
        {
            titles.add(info.getTitle());
        }
        for (AmazonFreshProductInfo info : mAmazonFreshResults)
        {
            titles.add(info.getTitle());
        }
        return titles;
    }
}
