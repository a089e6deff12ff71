package com.amazon.mas.client.pdiservice;

import android.content.Context;

/**
 * Download policy hook. 0 allows the download, and any nonzero result has at least one policy bit
 * set.
 */
public interface PdiPolicyProvider {
    
    /**
     * For this product ASIN, is it acceptable that it be downloaded?
     * @param productASIN The ASIN of the product in question.
     * @param parent Any IntentService or BroadcastReceiver that is performing
     * download and needs to update UI.
     * @return      an integer that has bit flags set for each policy
     * violated or 0 if there are no issues
     */
    public int mayDownloadAsin(final String productASIN, Context parent);
}
