package com.amazon.mas.client.iap.purchase;

import android.support.v4.app.Fragment;

/**
 * Abstract class that implementations must override if they wish to be used for displaying
 * a purchase dialog fragment.
 */
public abstract class DialogFragment extends Fragment {

    /**
     * @return true if the fragment is ready to start loading data
     */
    public abstract boolean readyToLoad();

    /**
     * Called when necessary data for the fragment is loaded (eg. CatalogItem)
     */
    public abstract void loadedItem();

    /**
     * Called when coins balance is obtained to update coins available display.
     * @param coinsBalance the current coins balance
     */
    public void updateCoinsBalance(final Long coinsBalance) {
    }
}
