package com.amazon.mas.client.pdiservice;

import android.content.Context;

/**
 * Permissive policy that never blocks a download.
 */
public class DefaultPdiPolicyProvider implements PdiPolicyProvider {

    /**
     * For this product ASIN, is it acceptable that it be downloaded? By
     * default, there is no issue with them downloading it.
     * 
     * @param productASIN
     *            The ASIN of the product in question.
     * @param parent
     *            Any IntentService or BroadcastReceiver that is performing
     *            download and needs to update UI.
     * @return an integer that has bit flags set for each policy violated or 0
     *         if there are no issues
     */
    @Override
    public int mayDownloadAsin(String productASIN, Context parent) {
        // 0 sets no policy bits, so every ASIN passes, null included. The Context is not used.
        return 0;
    }

}
