/*
 * Drives the native purchase screen by swapping child fragments in one container. reload shows the
 * loading fragment and fetches the item on a pool thread. onItemLoaded then builds the dialog
 * fragment and, when coins are enabled, also waits for a balance before showing it. The purchase
 * callbacks of AbstractPurchaseFragment then switch to the loading, thank-you or error fragment.
 */
package com.amazon.mas.client.iap.purchase;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.amazon.mas.client.iap.R;
import com.amazon.mas.client.iap.type.CatalogItem;
import com.amazon.mas.client.iap.util.IAPClientPreferences;
import com.amazon.mas.client.iap.util.IapLogger;
import com.amazon.mas.client.iap.zeroes.ZeroesBalanceFetcher;

import java.util.concurrent.Callable;

import javax.inject.Inject;

/**
 * The native purchase screen: loads the item (PurchaseFragmentNativeController) while showing
 * PurchaseLoadingFragment, then the purchase dialog; placing the order shows the loading fragment
 * again until the service's result brings the thank-you or the error fragment.
 */
public class PurchaseFragment extends AbstractPurchaseFragment {

    @Inject
    PurchaseFragmentNativeController controller;

    @Inject
    IAPClientPreferences iapPrefs;

    private DialogFragment dialogFragment;
    private ZeroesBalanceFetcher balanceFetcher;

    public PurchaseFragment() {
        super(IapLogger.getLogger(PurchaseFragment.class));
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.iap_purchase_fragment, container, false);
        // Only a fresh screen loads. After a restore, the child fragment manager brings back
        // whichever child was showing.
        if (savedInstanceState == null) {
            reload();
        }
        return view;
    }

    /**
     * isAdded skips swaps once the fragment is detached, when getChildFragmentManager would throw.
     * commitAllowingStateLoss lets a result that arrives after the state was saved still swap the
     * child, although the swap is lost if the fragment is restored.
     */
    private void showChild(final Fragment fragment) {
        if (isAdded()) {
            getChildFragmentManager().beginTransaction()
                    .replace(R.id.purchase_fragment, fragment)
                    .commitAllowingStateLoss();
        }
    }

    @Override
    void reload() {
        showChild(new PurchaseLoadingFragment());
        // THREAD_POOL_EXECUTOR lets the catalog call run alongside other AsyncTasks instead of
        // waiting on the serial executor.
        new AsyncTask<Void, Void, CatalogItem>() {
            @Override
            protected CatalogItem doInBackground(final Void... params) {
                return controller.loadItem(appAsin, appVersion, sku);
            }

            @Override
            protected void onPostExecute(final CatalogItem item) {
                onItemLoaded(item);
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    private void onItemLoaded(final CatalogItem item) {
        // A null item, whether a catalog miss or a failed request, goes straight to the error
        // fragment.
        if (item == null) {
            showChild(new PurchaseErrorFragment());
            return;
        }
        final boolean coinsEnabled = iapPrefs.isZeroesEnabled();
        dialogFragment = DialogFragmentFactory.getInstance(item, coinsEnabled);
        dialogFragment.loadedItem();
        // Without an activity no balance is requested, so showing the dialog depends on
        // readyToLoad alone.
        if (coinsEnabled && getActivity() != null) {
            balanceFetcher = new ZeroesBalanceFetcher();
            // When the balance arrives, the callback stores it in the dialog and tries again to
            // show it, in case readyToLoad held it back.
            balanceFetcher.requestCoinsBalance(getActivity(), new Callable<Void>() {
                @Override
                public Void call() {
                    dialogFragment.updateCoinsBalance(balanceFetcher.getCoinsBalance());
                    showDialogWhenReady();
                    return null;
                }
            });
        }
        // Also called right away, so a dialog that is ready without the balance shows at once. The
        // isAdded check in showDialogWhenReady keeps the later call from adding it twice.
        showDialogWhenReady();
    }

    private void showDialogWhenReady() {
        if (dialogFragment != null && dialogFragment.readyToLoad() && !dialogFragment.isAdded()) {
            showChild(dialogFragment);
        }
    }

    @Override
    void onParentalControlsEnabled(final boolean isEnabled) {
        // The native dialog asks the purchase challenge itself when the order is placed.
    }

    @Override
    void onZeroesDialogCompleted() {
        // Completing the coins dialog starts over from loading, so the item and the balance are
        // fetched again.
        reload();
    }

    @Override
    void onPurchaseStarted(final boolean result) {
        super.onPurchaseStarted(result);
        // A false result leaves the purchase dialog in place.
        if (result) {
            showChild(new PurchaseLoadingFragment());
        }
    }

    @Override
    void onPurchaseSucceeded(final Intent data) {
        super.onPurchaseSucceeded(data);
        showChild(new PurchaseThankYouFragment());
    }

    @Override
    void onPurchaseFailed(final Intent data) {
        super.onPurchaseFailed(data);
        final PurchaseErrorFragment errorFragment = new PurchaseErrorFragment();
        // The error key comes from the service's result intent; when the extra is missing,
        // getStringExtra gives null.
        errorFragment.setErrorKey(data.getStringExtra("com.amazon.mas.client.iap.service.displayMessageKey"));
        showChild(errorFragment);
    }

    @Override
    boolean onBackPressed() {
        return false;
    }

    @Override
    public void onDestroy() {
        // balanceFetcher exists only when a coin balance was requested, so its receiver is
        // unregistered only in that case.
        if (balanceFetcher != null) {
            balanceFetcher.unregisterBroadcastReceiver();
        }
        super.onDestroy();
    }
}
