/*
 * Drives OrderStatusService directly through its intents against a DeviceServiceStandIn that holds
 * one locker app, B310, and its APK. The first test enqueues a pending order item and runs the
 * check intent saved in the alarm the enqueue scheduled. It then expects a polling-success
 * broadcast, a FULFILLED row and a DownloadService start with the APK's URL. The second test
 * enqueues an item tagged with an app pack id and cancels that pack through PdiService. It replays
 * the resulting OrderStatusService start and expects the still-pending item's post-fulfillment
 * action to be SUPPRESS_DOWNLOAD. startedService keeps every start it drains, so later lookups
 * still find earlier intents.
 */
package com.amazon.mas.client.pdiservice.purchase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.amazon.android.dagger.DaggerAndroid;
import com.amazon.mas.client.LockerTestSupport;
import com.amazon.mas.client.TestDevice;
import com.amazon.mas.client.deviceservice.MasDsClient;
import com.amazon.mas.client.download.service.DownloadService;
import com.amazon.mas.client.pdiservice.PdiService;
import com.amazon.mas.client.pdiservice.throttle.PdiThrottlerService;
import com.amazon.mas.client.purchaseservice.OrderItemStatus;
import com.amazon.mas.client.purchaseservice.PurchaseRequest;
import com.amazon.mas.client.purchaseservice.PurchaseResponse;

import java.util.ArrayList;
import java.util.List;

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

import standin.deviceservice.DeviceServiceStandIn;

/**
 * Multi-item orders: the order status service keeps the pending items in the PDI database, polls
 * the device service's order status on its alarm and hands fulfilled items on to download;
 * cancelling an app pack suppresses the downloads of its pending items.
 */
@RunWith(RobolectricTestRunner.class)
public class OrderStatusJobsTest {

    private DeviceServiceStandIn deviceService;
    private Application app;
    /**
     * Every service start drained from the shadow application. getNextStartedService removes each
     * intent it returns, so without this list a second lookup for the same service would find
     * nothing.
     */
    private final List<Intent> started = new ArrayList<Intent>();

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // The account must be signed in before locker items are added. The APK URL added here is
        // the one the first test later expects DownloadService to receive.
        deviceService = TestDevice.startDeviceService();
        LockerTestSupport.signIn(deviceService, "orders");
        deviceService.locker.addApp(LockerTestSupport.lockerItem("B310", "com.example.threeten", "Three Ten", "c-310", "1.0"));
        deviceService.locker.addApk("B310", "http://127.0.0.1:9/B310.apk", "hash-310");
    }

    @After
    public void tearDown() {
        // The device service is stopped before sign-out, even when a test failed.
        deviceService.stop();
        LockerTestSupport.signOut();
    }

    /**
     * Drains all queued starts into started, then returns the first one aimed at the given class,
     * or null. Because the first match wins, a service started twice always yields its earliest
     * intent.
     */
    private Intent startedService(final Class<?> service) {
        Intent intent;
        while ((intent = Shadows.shadowOf(app).getNextStartedService()) != null) {
            started.add(intent);
        }
        for (final Intent candidate : started) {
            if (service.getName().equals(candidate.getComponent().getClassName())) {
                return candidate;
            }
        }
        return null;
    }

    /**
     * Returns the latest broadcast with the action, or null if there is none. Every match
     * overwrites last, so with two successes the second is returned.
     */
    private Intent lastBroadcast(final String action) {
        Intent last = null;
        for (final Intent intent : Shadows.shadowOf(app).getBroadcastIntents().toArray(new Intent[0])) {
            if (action.equals(intent.getAction())) {
                last = intent;
            }
        }
        return last;
    }

    /** A purchase response line as the purchase service sends it: the item is not yet fulfilled. */
    private Intent enqueueOrder(final String orderId, final String appPackId) {
        final Intent item = new Intent(PurchaseResponse.ACTION_RESPONSE)
                .putExtra(PurchaseRequest.EXTRA_ASIN, "B310")
                .putExtra(PurchaseRequest.EXTRA_VERSION, "1.0")
                .putExtra(PurchaseResponse.EXTRA_ORDER_ID, orderId)
                .putExtra(PurchaseResponse.EXTRA_FULFILLMENT_STATE, OrderItemStatus.ItemFulfillmentState.PENDING.toString());
        // The pack id is added only when given, so the first test's item belongs to no app pack.
        if (appPackId != null) {
            item.putExtra("pdi.appPackId", appPackId);
        }
        final ArrayList<Intent> items = new ArrayList<Intent>();
        items.add(item);
        // The single line travels under the same list key that bulk purchase requests use, with
        // the order id also repeated at the top level of the intent.
        return new Intent("orderStatusService.ACTION_ENQUEUE_ORDER_ITEMS")
                .putExtra(PurchaseResponse.EXTRA_ORDER_ID, orderId)
                .putParcelableArrayListExtra("com.amazon.mas.client.purchaseservice.EXTRA_PURCHASE_REQUESTS", items);
    }

    @Test
    public void pendingItemIsPolledOnItsAlarmAndTheFulfilledItemIsDownloaded() throws Exception {
        // The item is marked paid before ordering, so the order placed through MasDsClient is
        // fulfilled when polled. The response body is JSON whose orderId ties the enqueued item to
        // this order.
        deviceService.markPaid("B310");
        final JSONObject order = new JSONObject(DaggerAndroid.getObjectGraph().get(MasDsClient.class).invoke("orderItems",
                new JSONObject().put("body", new JSONObject().put("items",
                        new JSONArray().put(new JSONObject().put("asin", "B310"))))).getEntityBody());
        final String orderId = order.getString("orderId");

        // One instance serves both the enqueue and the check, so whatever the service holds
        // between the two calls carries over.
        final OrderStatusService service = Robolectric.buildService(OrderStatusService.class).create().get();
        service.onHandleIntent(enqueueOrder(orderId, null));
        assertEquals(1, OrdersProviderHelper.getOrderItemsByFulfillmentState(app, orderId,
                OrderItemStatus.ItemFulfillmentState.PENDING).size());

        // The first poll is the alarm the enqueue scheduled.
        final AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        // The check intent is read back from the PendingIntent of the next scheduled alarm rather
        // than built, so the test also proves that the enqueue scheduled the poll.
        final Intent check = Shadows.shadowOf(Shadows.shadowOf(alarms).getNextScheduledAlarm().operation)
                .getSavedIntent();
        assertEquals("orderStatusService.ACTION_CHECK_ORDER_STATUS", check.getAction());
        service.onHandleIntent(check);

        final Intent success = lastBroadcast("orderStatusService.ORDER_STATUS_POLLING_SUCCESS");
        assertNotNull(success);
        final ArrayList<Intent> fulfilled = success.getParcelableArrayListExtra(
                "com.amazon.mas.client.purchaseservice.EXTRA_PURCHASE_REQUESTS");
        assertEquals("B310", fulfilled.get(0).getStringExtra(PurchaseRequest.EXTRA_ASIN));
        assertEquals(1, OrdersProviderHelper.getOrderItemsByFulfillmentState(app, orderId,
                OrderItemStatus.ItemFulfillmentState.FULFILLED).size());
        // The download start is not made on the test thread, so the test polls until it shows up
        // among the drained starts.
        LockerTestSupport.waitUntil(new LockerTestSupport.Condition() {
            @Override
            public boolean holds() {
                return startedService(DownloadService.class) != null;
            }
        });
        assertEquals("http://127.0.0.1:9/B310.apk",
                startedService(DownloadService.class).getStringExtra("MACS.downloadservice.downloadUrl"));
    }

    @Test
    public void cancellingAnAppPackSuppressesTheDownloadOfItsPendingItems() throws Exception {
        final OrderStatusService orders = Robolectric.buildService(OrderStatusService.class).create().get();
        orders.onHandleIntent(enqueueOrder("order-pack", "pack-1"));

        // startCommand runs PdiService's own start path; the test then waits for both of the
        // starts it issues.
        Robolectric.buildService(PdiService.class, new Intent("com.amazon.mas.client.pdiservice.PdiService.cancelAppPack")
                .putExtra("pdi.appPackId", "pack-1")).create().startCommand(0, 1);
        LockerTestSupport.waitUntil(new LockerTestSupport.Condition() {
            @Override
            public boolean holds() {
                return startedService(OrderStatusService.class) != null && startedService(PdiThrottlerService.class) != null;
            }
        });
        assertEquals("com.amazon.mas.client.pdiservice.throttle.ACTION_CANCEL_APP_PACK",
                startedService(PdiThrottlerService.class).getAction());
        // The OrderStatusService start is replayed on the instance that handled the enqueue.
        orders.onHandleIntent(startedService(OrderStatusService.class));

        // The item is still PENDING after the cancel; only its post-fulfillment action has
        // changed.
        final List<OrderItem> pending = OrdersProviderHelper.getOrderItemsByFulfillmentState(app, "order-pack",
                OrderItemStatus.ItemFulfillmentState.PENDING);
        assertEquals(OrderItem.PostFulfillmentAction.SUPPRESS_DOWNLOAD, pending.get(0).getPostFulfillmentAction());
    }
}
