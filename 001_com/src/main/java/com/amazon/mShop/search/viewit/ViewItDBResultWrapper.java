/*
 * Adds the stored ASIN list to a history scan; the list is kept as given, and getAsinList returns
 * that same list.
 */
package com.amazon.mShop.search.viewit;

import java.util.Date;
import java.util.List;

/**
 * A scan as the history database holds it: the scan and the ASINs last found for it.
 */
public class ViewItDBResultWrapper extends ResultWrapper
{
    private final List<String> mAsinList;

    public ViewItDBResultWrapper(String originalScannedOutput, Date scannedDate, List<String> asinList)
    {
        super(originalScannedOutput, scannedDate);
        mAsinList = asinList;
    }

    public List<String> getAsinList()
    {
        return mAsinList;
    }
}
