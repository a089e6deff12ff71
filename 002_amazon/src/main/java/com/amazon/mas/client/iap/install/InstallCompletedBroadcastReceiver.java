package com.amazon.mas.client.iap.install;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.amazon.android.dagger.DaggerAndroid;
import com.amazon.logging.Logger;
import com.amazon.mas.client.iap.datastore.IAPDataStore;
import com.amazon.mas.client.iap.transaction.TransactionStore;
import com.amazon.mas.client.iap.transaction.TransactionStoreException;
import com.amazon.mas.client.iap.util.IapLogger;
import com.amazon.mas.client.purchaseservice.PurchaseRequest;

import javax.inject.Inject;

/**
 * This class receives the install completed broadcast intent and then deletes the stored purchase events
 * and checkpoints of the installed application.
 */
public class InstallCompletedBroadcastReceiver extends BroadcastReceiver {
    private static final Logger LOG = IapLogger.getLogger(InstallCompletedBroadcastReceiver.class);

    @Inject
    IAPDataStore dataStore;
    @Inject
    TransactionStore transactions;

    /**
     * The system builds receivers with the no-argument constructor, so fields are injected here.
     */
    public InstallCompletedBroadcastReceiver() {
        super();
        DaggerAndroid.inject(this);
    }

    /**
     * If the {@link Intent} is an install completed broadcast,
     * then delete the purchase records for the application.
     * 
     * @param context The android {@link Context}
     * @param intent The {@link Intent} that was received.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        LOG.d("Received intent " + intent);
        // Other actions are ignored. The ASIN extra must be present for anything to be cleared.
        if ("com.amazon.mas.client.install.INSTALL_COMPLETED".equals(intent.getAction())) {
            String appAsin = intent.getStringExtra(PurchaseRequest.EXTRA_ASIN);
            if (appAsin == null) {
                LOG.e("Intent did not have an app ASIN.");
            } else {
                LOG.d("Clearing events for app ASIN " + appAsin);
                try {
                    // Checkpoints are deleted only if clearing the events succeeded. If
                    // clearEvents throws, both are left in place.
                    transactions.clearEvents(appAsin);
                    dataStore.deleteCheckpoints(null, appAsin);
                } catch (TransactionStoreException e) {
                    LOG.e("Failed to clear events.", e);
                }
            }
        }
    }
}
