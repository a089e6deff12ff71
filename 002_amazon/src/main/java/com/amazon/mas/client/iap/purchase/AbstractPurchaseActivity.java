package com.amazon.mas.client.iap.purchase;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;

import com.amazon.android.dagger.DaggerAndroid;
import com.amazon.logging.Logger;
import com.amazon.mas.client.iap.commonui.R;
import com.amazon.mas.client.iap.settings.IapSettings;
import com.amazon.mas.client.iap.util.IAPClientPreferences;
import com.amazon.mas.client.iap.util.IapLogger;
import com.amazon.mas.client.parentalcontrols.ParentalControlsHelper;
import com.amazon.venezia.connectivity.noconnection.NoConnectionFragmentBase;

import javax.inject.Inject;

/**
 * Abstract class that contains common purchase flow logic shared by
 * PurchaseActivity implementations.
 */
public abstract class AbstractPurchaseActivity extends FragmentActivity {

    /**
     * Separate from the subclass logger, so messages show which class logged them.
     */
    private static final Logger LOG = IapLogger.getLogger(AbstractPurchaseActivity.class);

    /*
     * Define the various request code identifiers that
     * can be used to identify result from other activities
     */
    enum RequestCode {
        /**
         * Request codes are these ordinals (0 and 1), and both sending and matching use ordinal().
         * Reordering the constants changes the numbers but keeps them consistent.
         */
        PARENTAL_CONTROLS, CLIENT_IAP_BLOCK
    }

    @Inject ParentalControlsHelper parentalControlsHelper;
    @Inject NoConnectionFragmentBase noConnectionFragment;
    @Inject IAPClientPreferences iapClientPrefs;

    /*
     * A runnable that should be run at completion of an activity that is
     * expected to return an result. If the result returns success
     * and this runnable is non-null, then the runnable will be run.
     * */
    private Runnable parentalControlsCallback;

    /*
     * Class that handles reading and writing IAP settings
     */
    private final IapSettings iapSettings = new IapSettings();

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must exist before a fragment is added to R.id.frame_layout.
        this.setContentView(R.layout.purchase_activity);

        /*
         * Use Dagger injection to assign all injected annotated members
         */
        DaggerAndroid.inject(this);

        // Requires injection first, because noConnectionFragment is an injected field. It is added
        // by tag only, with no container view.
        final FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.add(noConnectionFragment, "NoConnectionFragment");
        fragmentTransaction.commit();
    }

    @Override
    protected void onResume() {
        super.onResume();

        /*
         * Only attempt to display purchase dialog if the purchase dialog
         * is not already being displayed. (ie. if we are returning from a prompt)
         */
        final Fragment purchaseFragment = getSupportFragmentManager().findFragmentByTag("purchase");

        // onResume also runs after returning from the parental-controls or blocking activity, and
        // onActivityResult has already run by then.
        if (purchaseFragment == null) {
            /*
             * IAP is blocked for child accounts; otherwise a client blocking intent is
             * started if one exists, then the IAP enabled setting decides which dialog to show.
             */
            final Bundle iapPurchaseInfo = getIntent().getExtras();
            // Built before the child-account check, so it is created even when that check wins.
            final Intent iapBlockingIntent = iapClientPrefs.createClientBlockingIntent(iapPurchaseInfo);
            // Precedence is child account, then client blocking intent, then the IAP-enabled
            // setting.
            if (iapClientPrefs.isChildAccount(AbstractPurchaseActivity.this)) {
                LOG.v("IAP is blocked in child profile");
                showKFTErrorDialog();
            } else if (iapBlockingIntent != null) {
                LOG.i("Starting client intent to block IAP");
                // The result goes to onClientBlockIAPCompleted through onActivityResult.
                startActivityForResult(iapBlockingIntent, RequestCode.CLIENT_IAP_BLOCK.ordinal());
            } else if (!iapSettings.isIapEnabled()) {
                showPurchaseNotEnabledFragment();
            } else {
                showPurchaseFragment();
            }
        }
    }

    /**
     * Show the purchase dialog by creating and committing a fragment transaction,
     * adding it to the frame layout R.id.frame_layout
     */
    void showPurchaseFragment() {

        // Guards against a second purchase fragment when both enablePurchase and onResume call
        // this. The "purchase" tag is also what onResume checks.
        final Fragment purchaseFragment = getSupportFragmentManager().findFragmentByTag("purchase");

        if (purchaseFragment == null) {
            final FragmentTransaction fragmentTransaction =
                    getSupportFragmentManager().beginTransaction();
            fragmentTransaction.add(R.id.frame_layout, createPurchaseFragment(),
                    "purchase");
            fragmentTransaction.commit();
        }
    }

    /**
     * Show the purchase not enabled dialog that prompts the user to enable purchase.
     */
    void showPurchaseNotEnabledFragment() {
        // The tag lookup keeps repeated onResume calls from stacking duplicate dialogs.
        Fragment purchaseNotEnabledFragment = getSupportFragmentManager().findFragmentByTag("purchase_not_enabled");

        if (purchaseNotEnabledFragment == null) {
            purchaseNotEnabledFragment = new PurchaseNotEnabledFragment();
            ((PurchaseNotEnabledFragment)purchaseNotEnabledFragment).show(getSupportFragmentManager(), "purchase_not_enabled");
        }
    }

    /**
     * Show the KFT error dialog.
     */
    void showKFTErrorDialog() {
        // Same tag guard as the other dialogs, so only one KFT error dialog is shown.
        Fragment kftErrorFragment = getSupportFragmentManager().findFragmentByTag("kft_error_fragment");
        if (kftErrorFragment == null) {
            kftErrorFragment = new KFTErrorDialogFragment();
            ((KFTErrorDialogFragment)kftErrorFragment).show(getSupportFragmentManager(), "kft_error_fragment");
        }
    }

    /**
     * Enable in-app purchasing for the current user
     */
    void enablePurchase() {

        // create a runnable that enables in-app purchasing
        parentalControlsCallback = new Runnable() {
            @Override
            public void run() {

                // Runs either immediately or only after parental controls return RESULT_OK.
                iapSettings.setIapEnabled(true);
            }
        };

        // get parental controls intent
        final Intent parentalControlsIntent = parentalControlsHelper.createIntentForDefaultParentalControls();
        if (parentalControlsIntent != null) {
            // The callback stays pending until onParentalControlsCompleted runs.
            startActivityForResult(parentalControlsIntent, RequestCode.PARENTAL_CONTROLS.ordinal());
        } else {
            // parental controls are not enabled, so running our runnable and showing the purchase fragment
            parentalControlsCallback.run();
            // Cleared so the callback runs at most once.
            parentalControlsCallback = null;
            // On the parental-controls path the fragment is not shown here. The following onResume
            // sees IAP enabled and shows it.
            showPurchaseFragment();
        }
    }

    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request codes that match neither constant are ignored.
        if (requestCode == RequestCode.PARENTAL_CONTROLS.ordinal()) {
            onParentalControlsCompleted(resultCode);
        } else if (requestCode == RequestCode.CLIENT_IAP_BLOCK.ordinal())  {
            onClientBlockIAPCompleted(resultCode);
        }
    }

    void onParentalControlsCompleted(final int resultCode) {
        // parental controls intent has completed. if it finished
        // un-successfully, then we don't run our runnable
        if (resultCode == Activity.RESULT_OK) {
            // Null when no enablePurchase call is pending.
            if (parentalControlsCallback != null) {
                parentalControlsCallback.run();
            }
        }

        // the parental controls flow is over, so the callback is no longer needed
        parentalControlsCallback = null;
    }

    void onClientBlockIAPCompleted(final int resultCode) {
        // Any other result, including cancel, ends the activity. On RESULT_OK the next onResume
        // repeats the whole check.
        if (resultCode != Activity.RESULT_OK) {
            finish();
        }
    }

    /**
     * Abstract method to create the appropriate purchase fragment object.
     *
     * @return the purchase fragment appropriate for this use case
     */
    protected abstract Fragment createPurchaseFragment();
}
