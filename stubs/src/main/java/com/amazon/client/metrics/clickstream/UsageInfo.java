/*
 * Stand-in for the device metrics client's clickstream page description (outside code).
 */
package com.amazon.client.metrics.clickstream;

/**
 * Keeps four page fields and a prime flag; toString joins them with slashes.
 */
public class UsageInfo {
    private final String mPageType;
    private final String mHitType;
    private final String mTeamName;
    private final String mSiteVariant;
    private boolean mIsPrimeCustomer;

    public UsageInfo(String pageType, String hitType, String teamName, String siteVariant) {
        mPageType = pageType;
        mHitType = hitType;
        mTeamName = teamName;
        mSiteVariant = siteVariant;
    }

    public void setIsPrimeCustomer(boolean isPrimeCustomer) {
        mIsPrimeCustomer = isPrimeCustomer;
    }

    @Override
    public String toString() {
        return mPageType + "/" + mHitType + "/" + mTeamName + "/" + mSiteVariant + (mIsPrimeCustomer ? "/prime" : "");
    }
}
