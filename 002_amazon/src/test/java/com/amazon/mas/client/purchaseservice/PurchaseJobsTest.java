/*
 * Runs purchases through PurchaseService started with a request intent, against a
 * DeviceServiceStandIn holding locker apps B100 and B101. An item is unpaid until markPaid is
 * called. The purchase helper waits for the first purchase-response broadcast. appManager passes
 * that response to AppManagerService the way its receiver would. waitForEntitlement polls the
 * locker provider until the account's entitled apps include the ASIN. The single test shows a
 * payment error turning into success once the item is paid. The bulk test shows per-line states
 * and then the entitlement of both lines.
 */
package com.amazon.mas.client.purchaseservice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;

import android.database.Cursor;

import com.amazon.mas.client.Broadcasts;
import com.amazon.mas.client.LockerTestSupport;
import com.amazon.mas.client.locker.LockerContract;
import com.amazon.mas.client.locker.service.appmgr.AppManagerService;

import java.util.ArrayList;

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
 * Purchases through the purchase service as the program starts it, against the device-service
 * stand-in: unpaid unless the test marks an item paid.
 */
@RunWith(RobolectricTestRunner.class)
public class PurchaseJobsTest {

    private DeviceServiceStandIn deviceService;
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        deviceService = com.amazon.mas.client.TestDevice.startDeviceService();
        // The tests check entitlements under customer-buyer for the account signed in here.
        LockerTestSupport.signIn(deviceService, "buyer");
        deviceService.locker.addApp(LockerTestSupport.lockerItem("B100", "com.example.hundred", "Hundred", "c-100", "1.0"));
        deviceService.locker.addApp(LockerTestSupport.lockerItem("B101", "com.example.hundredone", "Hundred One", "c-101", "1.0"));
    }

    @After
    public void tearDown() {
        deviceService.stop();
        LockerTestSupport.signOut();
    }

    /**
     * Starts the service and waits for the first broadcast whose action begins with the
     * PurchaseResponse class name. The prefix covers both the single and the multi-line response
     * actions the tests expect. Because the first match wins, stale responses must be cleared
     * before a second purchase.
     */
    private Intent purchase(final Intent request) throws Exception {
        Robolectric.buildService(PurchaseService.class, request).create().startCommand(0, 1);
        // A one-element array lets the anonymous condition hand its match back, since it can only
        // capture final locals.
        final Intent[] response = new Intent[1];
        LockerTestSupport.waitUntil(new LockerTestSupport.Condition() {
            @Override
            public boolean holds() {
                for (final Intent intent : Shadows.shadowOf(app).getBroadcastIntents().toArray(new Intent[0])) {
                    if (intent.getAction() != null && intent.getAction().startsWith(PurchaseResponse.class.getName())) {
                        response[0] = intent;
                        return true;
                    }
                }
                return false;
            }
        });
        return response[0];
    }

    /**
     * Every item carries the same price, version and currency; only the ASIN varies.
     */
    private static Intent item(final String asin) {
        return new Intent()
                .putExtra(PurchaseRequest.EXTRA_ASIN, asin)
                .putExtra(PurchaseRequest.EXTRA_PRICE, "0.99")
                .putExtra(PurchaseRequest.EXTRA_VERSION, "1.0")
                .putExtra(PurchaseRequest.EXTRA_CURRENCY, "USD");
    }

    @Test
    public void singlePurchaseAnswersUnpaidUnlessTheItemIsPaid() throws Exception {
        final Intent unpaid = purchase(item("B100"));
        assertEquals(PurchaseResponse.ACTION_RESPONSE, unpaid.getAction());
        // The default is true, so a response missing the success extra fails this assertion.
        assertFalse(unpaid.getBooleanExtra(PurchaseResponse.EXTRA_SUCCESS, true));
        assertEquals(PurchaseError.PAYMENT_INSTRUMENT_ERROR.jsonKey(), unpaid.getStringExtra(PurchaseResponse.EXTRA_PURCHASE_ERRORS));
        assertFalse(deviceService.locker.isEntitled("customer-buyer", "B100"));

        // Clearing the broadcasts stops the next purchase() from returning the unpaid response
        // again.
        Shadows.shadowOf(app).clearBroadcastIntents();
        deviceService.markPaid("B100");
        final Intent paid = purchase(item("B100"));
        assertTrue(paid.getBooleanExtra(PurchaseResponse.EXTRA_SUCCESS, false));
        assertEquals("FULFILLED", paid.getStringExtra(PurchaseResponse.EXTRA_FULFILLMENT_STATE));
        assertEquals("B100", paid.getStringExtra(PurchaseRequest.EXTRA_ASIN));
        assertTrue(deviceService.locker.isEntitled("customer-buyer", "B100"));

        // The app manager takes the paid purchase into the locker.
        appManager(paid);
        waitForEntitlement("B100");
    }

    /** Hands a purchase response to the app manager, as its receiver does (the last start is this one). */
    private void appManager(final Intent response) {
        // Calling the receiver's onReceive directly queues its AppManagerService start. The loop
        // drains all such starts and keeps the last, so earlier leftovers are skipped; if none was
        // made, last is null.
        new AppManagerService.Receiver().onReceive(app, response);
        Intent last = null;
        for (Intent started; (started = Broadcasts.nextStarted(AppManagerService.class)) != null; ) {
            last = started;
        }
        Robolectric.buildService(AppManagerService.class, last).create().startCommand(0, 1);
    }

    /**
     * Polls the entitled-apps URI for customer-buyer until exactly one row has the ASIN, closing
     * each cursor in finally so repeated polls do not leak it.
     */
    private void waitForEntitlement(final String asin) throws Exception {
        LockerTestSupport.waitUntil(new LockerTestSupport.Condition() {
            @Override
            public boolean holds() {
                final Cursor entitled = app.getContentResolver().query(
                        LockerContract.EntitledApps.buildEntitledAppsUri(app, "customer-buyer"),
                        new String[] {"apps.asin"}, "apps.asin = ?", new String[] {asin}, null);
                try {
                    return entitled.getCount() == 1;
                } finally {
                    entitled.close();
                }
            }
        });
    }

    @Test
    public void bulkPurchaseReportsEachItem() throws Exception {
        deviceService.markPaid("B101");
        final ArrayList<Intent> items = new ArrayList<Intent>();
        items.add(item("B100"));
        items.add(item("B101"));
        final Intent bulk = new Intent("com.amazon.mas.client.purchaseservice.ACTION_BULK_PURCHASE")
                .putParcelableArrayListExtra("com.amazon.mas.client.purchaseservice.EXTRA_PURCHASE_REQUESTS", items);

        final Intent response = purchase(bulk);

        assertEquals(PurchaseResponse.ACTION_MULTILINE_RESPONSE, response.getAction());
        assertFalse(response.getBooleanExtra(PurchaseResponse.EXTRA_SUCCESS, true));
        final ArrayList<Intent> lines = response.getParcelableArrayListExtra(
                "com.amazon.mas.client.purchaseservice.EXTRA_PURCHASE_REQUESTS");
        // The lines come back in request order: index 0 is B100 and index 1 is B101.
        assertEquals("ERROR", lines.get(0).getStringExtra(PurchaseResponse.EXTRA_FULFILLMENT_STATE));
        assertEquals("FULFILLED", lines.get(1).getStringExtra(PurchaseResponse.EXTRA_FULFILLMENT_STATE));
        assertTrue(lines.get(1).getBooleanExtra(PurchaseResponse.EXTRA_SUCCESS, false));

        // Once every line is owned, the app manager takes them into the locker with their locker metadata.
        Shadows.shadowOf(app).clearBroadcastIntents();
        // With B100 now paid as well, the same bulk request succeeds on every line, and both ASINs
        // must reach the locker.
        deviceService.markPaid("B100");
        appManager(purchase(bulk));
        waitForEntitlement("B100");
        waitForEntitlement("B101");
    }
}
