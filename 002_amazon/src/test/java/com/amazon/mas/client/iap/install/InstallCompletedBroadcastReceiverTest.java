/*
 * Seeds a purchase event and an entitlement sync checkpoint for each of two apps, B0GAME and
 * B0OTHER. It then broadcasts INSTALL_COMPLETED for B0GAME only and idles the main looper so the
 * manifest-registered receiver runs. Afterwards B0GAME has no events and its checkpoint reads 0,
 * while B0OTHER keeps its one event, its 5000 checkpoint and its cursor. Both stores come from
 * IapStoreApplication's graph, so the receiver works on the same instances the test reads.
 */
package com.amazon.mas.client.iap.install;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.os.Looper;

import com.amazon.android.dagger.DaggerAndroid;
import com.amazon.mas.client.iap.datastore.IAPDataStore;
import com.amazon.mas.client.iap.service.IapStoreApplication;
import com.amazon.mas.client.iap.transaction.TransactionEvent;
import com.amazon.mas.client.iap.transaction.TransactionStore;
import com.amazon.mas.client.purchaseservice.PurchaseRequest;

import java.util.Date;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

/**
 * The install-completed broadcast, as the install service sends it for an app it installed, reaches
 * the receiver the manifest registers, which clears that app's purchase events and sync
 * checkpoints (so its purchases are synced afresh) and leaves other apps' alone.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = IapStoreApplication.class)
public class InstallCompletedBroadcastReceiverTest {

    @Test(timeout = 60000)
    public void installedAppsPurchaseEventsAndCheckpointsAreCleared() throws Exception {
        final IAPDataStore store = DaggerAndroid.getObjectGraph().get(IAPDataStore.class);
        final TransactionStore transactions = DaggerAndroid.getObjectGraph().get(TransactionStore.class);
        // Both apps get identical data, so any difference afterwards comes from the ASIN extra on
        // the broadcast.
        for (String app : new String[] { "B0GAME", "B0OTHER" }) {
            transactions.addEvent(entitlement(app), "c-" + app);
            // Checkpoint 5000 and cursor "cursor-<asin>" are what the untouched app must still
            // return.
            store.saveCheckpoint("customer-alice", app, "entitlement", 5000L, "cursor-" + app);
        }

        RuntimeEnvironment.getApplication().sendBroadcast(new Intent("com.amazon.mas.client.install.INSTALL_COMPLETED")
                .putExtra(PurchaseRequest.EXTRA_ASIN, "B0GAME"));
        // sendBroadcast only queues delivery, so idling the main looper runs the receiver before
        // the assertions.
        Shadows.shadowOf(Looper.getMainLooper()).idle();

        assertEquals(0, transactions.getPurchaseUpdateEvents("customer-alice", "B0GAME", 0).getEvents().size());
        // A cleared checkpoint still comes back as an object, reading 0.
        assertEquals(0L, store.getCheckpoint("customer-alice", "B0GAME", "entitlement").getCheckpoint());
        assertEquals(1, transactions.getPurchaseUpdateEvents("customer-alice", "B0OTHER", 0).getEvents().size());
        assertEquals(5000L, store.getCheckpoint("customer-alice", "B0OTHER", "entitlement").getCheckpoint());
        assertEquals("cursor-B0OTHER", store.getCheckpoint("customer-alice", "B0OTHER", "entitlement").getCursor());
    }

    /**
     * Builds an active non-consumable event for customer-alice under the given app. The item ASIN
     * replaces the app ASIN's first two characters with B0ITEM, so B0GAME gives B0ITEMGAME. Token,
     * signature and receipt carry the app ASIN, so the two events differ.
     */
    private static TransactionEvent entitlement(final String appAsin) {
        final TransactionEvent event = new TransactionEvent();
        event.setType(TransactionEvent.Type.NONCONSUMABLE);
        event.setState(TransactionEvent.State.ACTIVE);
        event.setAsin("B0ITEM" + appAsin.substring(2));
        event.setSku("sword");
        event.setParentAsin(appAsin);
        event.setCustomerId("customer-alice");
        event.setStartDate(new Date(4000L));
        event.setVerificationToken("token-" + appAsin);
        event.setSignature("signature-" + appAsin);
        event.setReceiptId("receipt-" + appAsin);
        return event;
    }
}
