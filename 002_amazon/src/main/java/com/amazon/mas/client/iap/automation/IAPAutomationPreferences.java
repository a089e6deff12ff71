/*
 * Reports that no automation override is active: the bypass and password checks always return
 * false, getPurchaseItemData returns null, and the wait, package-info and clear calls return
 * without any effect.
 */
package com.amazon.mas.client.iap.automation;

import com.amazon.logging.Logger;
import com.amazon.mas.client.iap.util.IapLogger;

/**
 * IAP automation preferences.
 *
 * This should only be used for automation or testing purposes.
 */
public class IAPAutomationPreferences {
    private static final Logger LOG = IapLogger.getLogger(IAPAutomationPreferences.class);

    public boolean bypassUserInterface() {
        return false;
    }

    public boolean bypassPassword() {
        return false;
    }

    public boolean challengeWithPassword() {
        return false;
    }

    public void waitToPollReceipt() {
        return;
    }

    /**
     * Callers never receive automation item data from this class.
     */
    public IAPAutomationItemData getPurchaseItemData() 
    {
        return null;
    }

    public void setPackageInfo( final IAPAutomationPackageInfo packageInfo )
    {
        return;
    }

    public void clear()
    {
        return;
    }
}
