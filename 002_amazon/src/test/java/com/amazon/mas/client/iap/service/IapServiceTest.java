/*
 * Exercises IapService directly under Robolectric in IapStoreApplication. Each test builds the
 * intents the service's callers send and runs them through start, which calls onStartCommand on
 * one lazily created service. It then waits with Await for broadcasts, stored data or requests
 * that deviceService recorded. Results are read back from IAPDataStore and TransactionStore in the
 * app's object graph. Device messages are broadcast to IapDeviceMessageReceiver, and the test runs
 * the service start that the receiver causes itself.
 */
package com.amazon.mas.client.iap.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.amazon.android.dagger.DaggerAndroid;
import com.amazon.mas.client.Await;
import com.amazon.mas.client.Broadcasts;
import com.amazon.mas.client.LockerTestSupport;
import com.amazon.mas.client.TestDevice;
import com.amazon.mas.client.featureconfig.FeatureConfigService;
import com.amazon.mas.client.iap.datastore.IAPDataStore;
import com.amazon.mas.client.iap.messaging.IapDeviceMessageReceiver;
import com.amazon.mas.client.iap.order.PurchaseResponseInfo;
import com.amazon.mas.client.iap.order.PurchaseResults;
import com.amazon.mas.client.iap.purchase.PurchaseActivity;
import com.amazon.mas.client.iap.transaction.TransactionEvent;
import com.amazon.mas.client.iap.transaction.TransactionStore;
import com.amazon.mas.client.iap.util.NonceGenerator;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import standin.deviceservice.DeviceServiceStandIn;

/**
 * The IAP service as its callers start it (the purchase screen's purchase and finish intents, the
 * purchase-updates command's receipts request, the device messages' sync and clear-checkpoint
 * requests), against the in-app-purchase service stand-in, which answers unpaid unless the test
 * marks the item paid.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = IapStoreApplication.class)
public class IapServiceTest {

    private static final String EXTRA = "com.amazon.mas.client.iap.service.";
    private static final String APP = "com.example.game";
    /**
     * Action of the broadcast sent to the app being bought for; notifies() filters on it.
     */
    private static final String NOTIFY = "com.amazon.inapp.purchasing.NOTIFY";

    private DeviceServiceStandIn deviceService;
    private Application app;
    private IapService service;
    /**
     * Incremented before each onStartCommand, so start ids run 1, 2, 3 within a test.
     */
    private int startId;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        deviceService = TestDevice.startDeviceService();
        LockerTestSupport.signIn(deviceService, "alice");
        IapStoreApplication.keepOpenGlExtensions(app);
        // One item of each type under app B0GAME version 1.0, matching the appAsin and appVersion
        // extras that purchase() puts.
        deviceService.iap.addItem("B0SWORD", "sword", "NONCONSUMABLE", "B0GAME", "1.0");
        deviceService.iap.addItem("B0GEMS", "gems", "CONSUMABLE", "B0GAME", "1.0");
        deviceService.iap.addItem("B0PASS", "pass", "SUBSCRIPTION", "B0GAME", "1.0");
        TestDevice.bootstrapServiceConfig(deviceService, new JSONObject()
                .put("mas-device-service", new JSONObject().put("defaultUrl", deviceService.getBaseUrl()))
                .put("mas-iap-service", new JSONObject().put("defaultUrl", deviceService.getBaseUrl())));
    }

    @After
    public void tearDown() {
        if (service != null) {
            service.onDestroy();
        }
        deviceService.stop();
        // Signs alice out after each test, which setUp signs in again for the next.
        LockerTestSupport.signOut();
    }

    @Test(timeout = 60000)
    public void paidEntitlementIsOrderedReceiptedSavedAndTheAppNotifiedWhenTheScreenCloses() throws Exception {
        // Marked paid before the purchase runs, so the order succeeds.
        deviceService.markPaid("B0SWORD");
        // Created, but not resumed, before the purchase with the same requestId r-sword. The
        // service therefore sees an open screen for this request.
        final ActivityController<PurchaseActivity> screen = Robolectric.buildActivity(PurchaseActivity.class,
                new Intent(app, PurchaseActivity.class).putExtra(EXTRA + "nonce", NonceGenerator.getInstance().generate())
                        .putExtra(EXTRA + "appAsin", "B0GAME").putExtra(EXTRA + "appPackage", APP)
                        .putExtra(EXTRA + "appVersion", "1.0").putExtra(EXTRA + "contentId", "c-game")
                        .putExtra(EXTRA + "requestId", "r-sword").putExtra(EXTRA + "sdkVersion", "2.0")
                        .putExtra(EXTRA + "sku", "sword")).create();

        start(purchase("purchaseEntitlement", "r-sword", "B0SWORD"));
        // The service works on its own thread, so the test waits for the success broadcast instead
        // of checking at once.
        awaitBroadcast(EXTRA + "purchaseSucceeded");

        assertNotNull(Broadcasts.last(EXTRA + "purchaseProcessing"));
        assertNull(Broadcasts.last(EXTRA + "purchaseFailed"));
        // The order, receipt and token ids asserted here are the ones deviceService returns for
        // this test's only purchase.
        assertEquals("order-1", Broadcasts.last(EXTRA + "purchaseSucceeded").getStringExtra(EXTRA + "orderId"));
        final PurchaseResponseInfo<?> saved = store().getIAPTransactionData("r-sword");
        assertEquals("receipt-1", saved.getPurchaseReceipt().getReceiptId());
        final List<TransactionEvent> events = events();
        assertEquals(1, events.size());
        assertEquals("B0SWORD", events.get(0).getAsin());
        assertEquals("token-1", events.get(0).getVerificationToken());
        // The purchase screen is still open, so the app is not told yet.
        assertNull(Broadcasts.last(NOTIFY));

        // Destroying the screen records another service start, and running that start is what
        // sends NOTIFY.
        screen.destroy();
        start(Broadcasts.nextStarted(IapService.class));
        awaitBroadcast(NOTIFY);
        final Intent notify = Broadcasts.last(NOTIFY);
        // The notification is addressed to the buying app's package.
        assertEquals(APP, notify.getPackage());
        assertEquals("r-sword", notify.getStringExtra("requestId"));
        assertEquals("purchase_response", notify.getStringExtra("response_type"));
    }

    @Test(timeout = 60000)
    public void unpaidPurchaseFailsWithTheServicesMessageAndGetsNoReceipt() throws Exception {
        // Not marked paid, so deviceService answers this order as unpaid.
        start(purchase("purchaseConsumable", "r-gems", "B0GEMS"));
        // With no purchase screen open, the app's notification follows the failure without any
        // further start.
        awaitBroadcast(NOTIFY);

        assertEquals("mas.iap.purchase_error_payment_declined",
                Broadcasts.last(EXTRA + "purchaseFailed").getStringExtra(EXTRA + "displayMessageKey"));
        assertNull(Broadcasts.last(EXTRA + "purchaseSucceeded"));
        assertEquals("r-gems", Broadcasts.last(NOTIFY).getStringExtra("requestId"));
        final PurchaseResponseInfo<?> saved = store().getIAPTransactionData("r-gems");
        // The saved results keep the order status PaymentInstrumentError, while no receipt was
        // requested or stored.
        assertEquals(PurchaseResults.OrderStatus.PaymentInstrumentError,
                ((PurchaseResults) saved.getPurchaseResults()).getOrderStatus());
        assertNull(saved.getPurchaseReceipt());
        assertTrue(deviceService.getRequests("getReceipt").isEmpty());
        assertTrue(deviceService.iap.getReceipts().isEmpty());
    }

    @Test(timeout = 60000)
    public void paidSubscriptionIsSubscribedSavedAndAnnounced() throws Exception {
        deviceService.markPaid("B0PASS");
        // Subscriptions add a term ASIN, a term version and the ignoreDevicePayment flag to
        // purchase()'s extras.
        start(purchase("purchaseSubscription", "r-pass", "B0PASS").putExtra(EXTRA + "termAsin", "B0PASSMONTH")
                .putExtra(EXTRA + "termVersion", "1").putExtra(EXTRA + "ignoreDevicePayment", false));
        awaitBroadcast(NOTIFY);

        final Intent succeeded = Broadcasts.last(EXTRA + "purchaseSucceeded");
        // For a subscription, the orderId extra holds the subscription receipt id, and a start
        // date is added.
        assertEquals("subscription-receipt-1", succeeded.getStringExtra(EXTRA + "orderId"));
        assertNotNull(succeeded.getStringExtra(EXTRA + "startDate"));
        assertEquals("receipt-1", store().getIAPTransactionData("r-pass").getPurchaseReceipt().getReceiptId());
        final List<TransactionEvent> events = events();
        assertEquals(1, events.size());
        assertEquals(TransactionEvent.Type.SUBSCRIPTION, events.get(0).getType());
        assertEquals("receipt-1", events.get(0).getReceiptId());
    }

    @Test(timeout = 60000)
    public void pendingConsumableReceiptIsSyncedSavedAndDeliveredToTheApp() throws Exception {
        // A consumable bought earlier that the app has not fulfilled; the IAP configuration counts
        // it as pending at once.
        deviceService.setFeatureConfigs(new JSONObject().put("iap",
                new JSONObject().put("unfulfilledConsumablesTimeLimit", 0)));
        // Runs the feature config refresh through its own service so that the limit of 0 is in
        // force before the purchase; the refreshed broadcast marks it done.
        Robolectric.buildService(FeatureConfigService.class,
                new Intent("com.amazon.mas.client.featureconfig.REFRESH_FEATURE_CONFIG")).create().startCommand(0, 1);
        awaitBroadcast("com.amazon.mas.client.featureconfig.FEATURE_CONFIG_REFRESHED");
        deviceService.markPaid("B0GEMS");
        start(purchase("purchaseConsumable", "r-gems", "B0GEMS"));
        awaitBroadcast(NOTIFY);
        // Counts the notifications so far, so the wait below notices only one caused by the
        // receipts request.
        final int notified = notifies().size();

        // The request the purchase-updates command starts the service with.
        start(new Intent(app, IapService.class).setAction(EXTRA + "getReceipts")
                .putExtra(EXTRA + "appAsin", "B0GAME").putExtra(EXTRA + "appPackage", APP)
                .putExtra(EXTRA + "appVersion", "1.0").putExtra(EXTRA + "customerId", "customer-alice")
                .putExtra(EXTRA + "sdkVersion", "2.0").putExtra(EXTRA + "contentId", "c-game"));
        Await.until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return notifies().size() > notified;
            }
        });

        // Exactly one consumable purchases request reached deviceService.
        assertEquals(1, deviceService.getRequests("getConsumablePurchases").size());
        final Intent delivered = notifies().get(notified);
        assertEquals(APP, delivered.getPackage());
        assertEquals("r-gems", delivered.getStringExtra("requestId"));
        // The synced consumable's receipt is read back for customer-alice and app B0GAME.
        assertEquals("receipt-1", store().getConsumablePurchases("customer-alice", "B0GAME", true).get(0).getReceiptId());
    }

    @Test(timeout = 60000)
    public void deviceMessagesSyncEntitlementsAndClearTheCheckpointTheNextSyncStartsFrom() throws Exception {
        // An entitlement bought through the service, whose events the app then lost (as a
        // reinstall clears them).
        deviceService.markPaid("B0SWORD");
        start(purchase("purchaseEntitlement", "r-sword", "B0SWORD"));
        awaitBroadcast(NOTIFY);
        // Clearing the app's events leaves nothing stored locally, so the sync below must restore
        // the event from the service.
        transactions().clearEvents("B0GAME");

        // The payload names the app, content id, SDK version and the item types to sync, here
        // NonConsumable only.
        final JSONObject payload = new JSONObject().put("appAsin", "B0GAME").put("contentId", "c-game")
                .put("sdkVersion", "2.0").put("itemTypes", new JSONArray().put("NonConsumable"));
        runDeviceMessage("mas.IAP.purchaseUpdates", payload);
        // The first sync asks from offset 0 and stores a checkpoint above 0, which
        // awaitEntitlementSync returns.
        final long firstSync = awaitEntitlementSync(1, 0L);
        assertEquals(0L, deviceService.getRequests("getEntitlements").get(0).body.getLong("offset"));
        assertEquals(1, events().size());
        assertEquals("B0SWORD", events().get(0).getAsin());
        assertEquals("receipt-1", events().get(0).getReceiptId());

        // Synced again: the service is asked for what came after the last sync.
        runDeviceMessage("mas.IAP.purchaseUpdates", payload);
        final long secondSync = awaitEntitlementSync(2, firstSync);
        // The second request's offset equals the checkpoint the first sync stored.
        assertEquals(firstSync, deviceService.getRequests("getEntitlements").get(1).body.getLong("offset"));

        // Cleared: the checkpoint's time goes back to 1, so the next sync asks from then.
        runDeviceMessage("mas.IAP.clearCheckPoint", new JSONObject().put("appAsin", "B0GAME")
                .put("itemTypes", new JSONArray().put("NonConsumable")));
        // The clear runs on the service thread, so the test waits until the stored checkpoint
        // reads 1.
        Await.until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return entitlementCheckpoint() == 1L;
            }
        });
        runDeviceMessage("mas.IAP.purchaseUpdates", payload);
        // A new sync from 1 stores a checkpoint later than the one the second sync stored.
        assertTrue(awaitEntitlementSync(3, 1L) > secondSync);
        assertEquals(1L, deviceService.getRequests("getEntitlements").get(2).body.getLong("offset"));
    }

    @Test(timeout = 60000)
    public void deviceMessageWithoutItsAppOrOfAnotherTopicStartsNothing() throws Exception {
        // The first message lacks appAsin and the second has an unknown topic; neither records a
        // service start.
        sendDeviceMessage("mas.IAP.purchaseUpdates", new JSONObject().put("contentId", "c-game").put("sdkVersion", "2.0"));
        sendDeviceMessage("mas.IAP.somethingElse", new JSONObject().put("appAsin", "B0GAME"));
        assertNull(Broadcasts.nextStarted(IapService.class));
    }

    /** The purchase intent the purchase screen starts the service with. */
    private Intent purchase(final String action, final String requestId, final String itemAsin) {
        // The item SKU is the lower-cased ASIN, so B0SWORD gives b0sword. The price is always 0.99
        // USD.
        return new Intent(app, IapService.class).setAction(EXTRA + action)
                .putExtra(EXTRA + "appAsin", "B0GAME").putExtra(EXTRA + "appPackage", APP)
                .putExtra(EXTRA + "appVersion", "1.0").putExtra(EXTRA + "contentId", "c-game")
                .putExtra(EXTRA + "itemAsin", itemAsin).putExtra(EXTRA + "itemSku", itemAsin.toLowerCase())
                .putExtra(EXTRA + "itemVersion", "1").putExtra(EXTRA + "priceValue", "0.99")
                .putExtra(EXTRA + "priceCurrency", "USD").putExtra(EXTRA + "requestId", requestId)
                .putExtra(EXTRA + "sdkVersion", "2.0").putExtra(EXTRA + "zeroesPaymentActive", false)
                .putExtra("promoCodes", "[]");
    }

    /** Delivers a device message to the receiver as device messaging does, then runs the service request it starts. */
    private void runDeviceMessage(final String topic, final JSONObject payload) {
        sendDeviceMessage(topic, payload);
        // Runs the service start that the receiver's handling recorded.
        start(Broadcasts.nextStarted(IapService.class));
    }

    private void sendDeviceMessage(final String topic, final JSONObject payload) {
        final Intent message = new Intent().setClassName(app, IapDeviceMessageReceiver.class.getName());
        // System.nanoTime gives each message a different id. The payload is the JSON text as bytes
        // in the platform's default charset.
        message.putExtra("topic", topic).putExtra("id", "m-" + System.nanoTime())
                .putExtra("payload", payload.toString().getBytes());
        // Sent explicitly to the receiver class; idling the main looper runs its onReceive before
        // this method returns.
        app.sendBroadcast(message);
        Shadows.shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits for the count-th entitlement sync to store its checkpoint; returns the checkpoint's time. */
    private long awaitEntitlementSync(final int count, final long previousCheckpoint) throws Exception {
        Await.until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Requires both that the count-th getEntitlements request was recorded and that
                // the checkpoint moved past the previous one. The request alone does not yet count
                // as a finished sync.
                return deviceService.getRequests("getEntitlements").size() >= count
                        && entitlementCheckpoint() > previousCheckpoint;
            }
        });
        return entitlementCheckpoint();
    }

    private static long entitlementCheckpoint() {
        // The entitlement checkpoint for customer-alice and B0GAME, the one that clearCheckPoint
        // sets back to 1.
        return store().getCheckpoint("customer-alice", "B0GAME", "entitlement").getCheckpoint();
    }

    private void start(final Intent intent) {
        if (service == null) {
            service = Robolectric.buildService(IapService.class).create().get();
        }
        service.onStartCommand(intent, 0, ++startId);
    }

    private static IAPDataStore store() {
        return DaggerAndroid.getObjectGraph().get(IAPDataStore.class);
    }

    private static TransactionStore transactions() {
        return DaggerAndroid.getObjectGraph().get(TransactionStore.class);
    }

    private static List<TransactionEvent> events() {
        return transactions().getPurchaseUpdateEvents("customer-alice", "B0GAME", 0).getEvents();
    }

    private List<Intent> notifies() {
        final List<Intent> found = new ArrayList<Intent>();
        // Copies the broadcast list to an array before filtering and keeps its order, so
        // notifies().get(n) is the n-th NOTIFY of the test.
        for (Intent intent : Shadows.shadowOf(app).getBroadcastIntents().toArray(new Intent[0])) {
            if (NOTIFY.equals(intent.getAction())) {
                found.add(intent);
            }
        }
        return found;
    }

    private static void awaitBroadcast(final String action) throws Exception {
        Await.until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Any broadcast of the action so far in the test satisfies the wait, not only one
                // sent after the call.
                return Broadcasts.last(action) != null;
            }
        });
    }
}
