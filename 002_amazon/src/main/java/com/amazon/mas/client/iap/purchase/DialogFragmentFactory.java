package com.amazon.mas.client.iap.purchase;

import com.amazon.mas.client.iap.type.CatalogItem;

/**
 * Factory class that returns the DialogFragment instance to use for the purchase flow.
 */
public class DialogFragmentFactory {

    /**
     * Factory method to get an instance of the DialogFragment class.
     *
     * @param item the CatalogItem
     *
     * @param coinsEnabled a boolean flag passed on to the created fragment
     *
     * @return an instance of PurchaseDialogFragment.
     */
    public static DialogFragment getInstance(final CatalogItem item, final boolean coinsEnabled) {
        // item is not used: every call returns a new PurchaseDialogFragment, with coinsEnabled as
        // the only input.
        return new PurchaseDialogFragment(coinsEnabled);
    }
}
