/*
 * Hosts the in-app purchase dialog for a single request described by the launching intent's
 * extras. onCreate picks a native or web-view purchase fragment and tells the purchase tracker the
 * request has started. It finishes the activity when the nonce fails validation or a required
 * extra is missing. The base class later shows the chosen fragment through createPurchaseFragment.
 * Web-view errors swap in a connectivity fragment that retry removes before reloading, and on
 * destroy IapService is asked to finish the purchase.
 */
package com.amazon.mas.client.iap.purchase;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;

import com.amazon.android.dagger.DaggerAndroid;
import com.amazon.banjo.common.BanjoPolicy;
import com.amazon.logging.Logger;
import com.amazon.mas.client.iap.R;
import com.amazon.mas.client.iap.service.IapService;
import com.amazon.mas.client.iap.service.PurchaseTracker;
import com.amazon.mas.client.iap.type.IAPItemType;
import com.amazon.mas.client.iap.util.IAPClientPreferences;
import com.amazon.mas.client.iap.util.IapLogger;
import com.amazon.mas.client.iap.util.LoadingFragment;
import com.amazon.mas.client.iap.util.NonceGenerator;
import com.amazon.mas.client.iap.util.PromotionsManager;
import com.amazon.mas.client.iap.wifi.ConnectivityFragment;
import com.amazon.mas.util.StringUtils;

import javax.inject.Inject;

public class PurchaseActivity extends AbstractPurchaseActivity implements LoadingFragment.OnWebViewEventListener,
        ConnectivityFragment.OnConnectivityFragmentRetryListener {
    private static final Logger LOG = IapLogger.getLogger(PurchaseActivity.class);

    @Inject PurchaseTracker purchaseTracker;
    @Inject PurchaseFragment nativeFragment;
    @Inject PurchaseWebViewFragment webViewFragment;
    @Inject IAPClientPreferences iapPrefs;
    @Inject BanjoPolicy banjoPolicy;

    /**
     * Set in onCreate from one of the two injected fragments, and shared by the base class's
     * display step, back handling and retry reload.
     */
    AbstractPurchaseFragment fragment;
    private PromotionsManager promoManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        DaggerAndroid.inject(this);

        // Created after injection because it needs banjoPolicy; onPause and onConfigurationChanged
        // rely on it being set here.
        promoManager = new PromotionsManager(banjoPolicy);

        final Intent intent = getIntent();
        final String nonce =
                intent.getStringExtra("com.amazon.mas.client.iap.service.nonce");
        final String appAsin =
                intent.getStringExtra("com.amazon.mas.client.iap.service.appAsin");
        final String appVersion =
                intent.getStringExtra("com.amazon.mas.client.iap.service.appVersion");
        final String contentId =
                intent.getStringExtra("com.amazon.mas.client.iap.service.contentId");
        final String requestId =
                intent.getStringExtra("com.amazon.mas.client.iap.service.requestId");
        final String sdkVersion =
                intent.getStringExtra("com.amazon.mas.client.iap.service.sdkVersion");
        final String sku =
                intent.getStringExtra("com.amazon.mas.client.iap.service.sku");
        final IAPItemType itemType =
                IAPItemType.toEnum(intent.getStringExtra("com.amazon.mas.client.iap.service.itemType"));

        // Subscriptions always get the web view, and other item types get the native fragment only
        // when the preferences allow it. For example, a subscription still gets webViewFragment
        // even when shouldUseNativeView() is true.
        if ((itemType != IAPItemType.Subscription) && iapPrefs.shouldUseNativeView()) {
            fragment = nativeFragment;
        } else {
            fragment = webViewFragment;
        }

        // Runs before the input checks, so the tracker learns of the request even when the
        // activity then finishes, and it can receive a null requestId.
        purchaseTracker.startPurchase(requestId);

        boolean fatalInputError = false;

        // A missing or unvalidated nonce is fatal by itself. appPackage is not checked here; it is
        // read only in onDestroy.
        if (nonce == null || !NonceGenerator.getInstance().validate(nonce)) {
            fatalInputError = true;
        } else if ((appAsin == null) || (appVersion == null) || (contentId == null) ||
                (requestId == null) || (sdkVersion == null) || (sku == null)) {
            fatalInputError = true;
        }

        // fatal error occured
        if (fatalInputError) {
            // After finish() inside onCreate, Android skips the resume steps and still runs
            // onDestroy, which may send the finish-purchase request.
            finish();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        promoManager.onActivityPause(this);
    }

    @Override
    public void onConfigurationChanged(final Configuration newConfig) {
        promoManager.onConfigurationChanged(this);
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected Fragment createPurchaseFragment() {
        return fragment;
    }

    @Override
    public void onBackPressed() {
        // The fragment handles the back press first, and default handling runs only when there is
        // no fragment or it returns false.
        if (fragment == null || !fragment.onBackPressed()) {
            super.onBackPressed();
        }
    }

    /**
     * Sends message to finish the purchase.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        final Intent intent = getIntent();

        // get the request information
        final String requestId =
                intent.getStringExtra("com.amazon.mas.client.iap.service.requestId");
        final String appPackage =
                intent.getStringExtra("com.amazon.mas.client.iap.service.appPackage");

        // Runs on every destroy; when requestId or appPackage is blank, it logs an error and sends
        // no finish request to IapService.
        if (StringUtils.isBlank(requestId)) {
            LOG.e("Blank requestId encountered in purchase intent.");
        } else if (StringUtils.isBlank(appPackage)) {
            LOG.e("Blank appPackage encountered in purchase intent.");
        } else {
            // send intent to let it finish the purchases
            final Intent finishPurchaseIntent = new Intent(this, IapService.class);
            finishPurchaseIntent.setAction("com.amazon.mas.client.iap.service.finishPurchase");
            finishPurchaseIntent.putExtra("com.amazon.mas.client.iap.service.requestId",
                    requestId);
            finishPurchaseIntent.putExtra("com.amazon.mas.client.iap.service.appPackage",
                    appPackage);
            this.startService(finishPurchaseIntent);
        }
    }


    // OnWebViewEventListener
    @Override
    public void onWebViewErrorReceived() {
        ConnectivityFragment connectivityFragment =
                (ConnectivityFragment) getSupportFragmentManager().findFragmentByTag("connectivityFragment");
        if (connectivityFragment == null) {
            connectivityFragment = new ConnectivityFragment();
        }
        final FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.frame_layout, connectivityFragment, "connectivityFragment");
        // Placing the connectivity fragment on the back stack lets the retry handler pop it and
        // restore the purchase fragment.
        transaction.addToBackStack(null);
        // Commits even after the activity state has been saved, at the cost that the change can be
        // lost if that state is restored.
        transaction.commitAllowingStateLoss();
    }

    // OnConnectivityFragmentRetryListener
    @Override
    public void onConnectivityFragmentRetryClick() {
        // Popped immediately so the purchase fragment is back in place before reload() is called
        // on it.
        getSupportFragmentManager().popBackStackImmediate();
        if (fragment != null) {
            fragment.reload();
        }
    }
}
