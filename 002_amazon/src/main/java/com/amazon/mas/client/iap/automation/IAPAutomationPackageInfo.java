package com.amazon.mas.client.iap.automation;

/**
 * Represents the package data passed to IAP, used to bypass the purchase flow
 * to avoid requiring a human operator (AKA automation).
 */
public class IAPAutomationPackageInfo
{
    /**
     * Initializes a new IAPAutomationPackageInfo.
     * 
     * @param packageName The name of package making the request.
     * @param packageAsin The ASIN of package making the request.
     */
    public IAPAutomationPackageInfo( final String packageName, final String packageAsin )
    {
        // Both values are stored as given, with no null check. The fields are final, so an
        // instance never changes after construction.
        this.packageName = packageName;
        this.packageAsin = packageAsin;
    }

    private final String packageName;

    private final String packageAsin;
}
