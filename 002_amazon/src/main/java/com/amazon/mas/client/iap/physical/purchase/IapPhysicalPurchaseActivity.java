package com.amazon.mas.client.iap.physical.purchase;

import android.support.v4.app.Fragment;

import com.amazon.mas.client.iap.purchase.AbstractPurchaseActivity;

/**
 * This activity hosts the IAP for physical goods purchase fragment.
 */
public class IapPhysicalPurchaseActivity extends AbstractPurchaseActivity {

    /**
     * This is called to add the fragment to the container.
     */
    @Override
    protected Fragment createPurchaseFragment() {
        // A new fragment is built on every call; nothing is cached here.
        return new IapPhysicalPurchaseFragment();
    }
}
