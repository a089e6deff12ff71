/*
 * Response for a purchase command that stores the purchase Intent in the inherited data map under
 * "purchaseIntent"; the setter returns this for chaining.
 */
package com.amazon.mas.client.iap.physical.command.purchase;

import android.content.Intent;

import com.amazon.mas.client.iap.physical.command.IapPhysicalCommandResponse;

public class PurchaseResponse extends IapPhysicalCommandResponse {

    /**
     * Sets the purchase intent.
     */
    public PurchaseResponse setIntent(final Intent purchaseIntent) {
        data.put("purchaseIntent", purchaseIntent);
        return this;
    }
}
