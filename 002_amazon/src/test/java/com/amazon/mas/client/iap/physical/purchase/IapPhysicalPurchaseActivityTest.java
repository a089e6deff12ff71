/*
 * Runs IapPhysicalPurchaseActivity under Robolectric against a local device service with
 * PhysicalOrderOperations registered. Before each test it signs in alice, points the device and
 * physical services at the local base URL, and loads the iapPhysical feature config. Each test
 * starts the screen with the physical_purchase extras, waits for its web view to load, then drives
 * the page's JavaScript bridges, WebViewClient and WebChromeClient by hand. Every wait goes
 * through the private await, which also answers the OpenGL extensions query. tearDown drains the
 * shared purchase worker before stopping the service.
 */
package com.amazon.mas.client.iap.physical.purchase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.webkit.CookieManager;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.amazon.android.dagger.DaggerAndroid;
import com.amazon.mas.client.Await;
import com.amazon.mas.client.Broadcasts;
import com.amazon.mas.client.TestDevice;
import com.amazon.mas.client.device.software.opengl.RetrieveOpenGlExtensionsActivity;
import com.amazon.mas.client.featureconfig.FeatureConfigScheduleReceiver;
import com.amazon.mas.client.featureconfig.FeatureConfigService;
import com.amazon.mas.client.iap.datastore.IAPDataStore;
import com.amazon.mas.client.iap.physical.R;
import com.amazon.mas.client.iap.physical.order.PhysicalPurchaseResponseInfo;
import com.amazon.mas.client.iap.physical.type.PhysicalPurchaseReceipt;
import com.amazon.mas.client.iap.physical.util.IapPhysicalConfiguration;
import com.amazon.mas.client.iap.util.NonceGenerator;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;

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
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import standin.deviceservice.DeviceServiceStandIn;
import standin.deviceservice.PhysicalOrderOperations;

/**
 * The physical purchase screen as the physical_purchase command starts it: it asks the order
 * service for the app's associate details, loads the detail page from the marketplace host (the
 * feature config's marketPlaceToHost, here the loopback stand-in), and takes the order ids the
 * page hands to its IAPPhysicalBridge; the order service's receipts for them are stored and the
 * app is told the purchase is done.
 */
@RunWith(RobolectricTestRunner.class)
public class IapPhysicalPurchaseActivityTest {

    /**
     * Action of the broadcast telling the calling app a physical purchase finished; awaitNotify
     * waits for it.
     */
    private static final String NOTIFY = "com.amazon.device.iap.physical.NOTIFY";

    private DeviceServiceStandIn deviceService;
    private PhysicalOrderOperations orders;
    private Application app;
    /**
     * The device service's base URL. It acts as marketplace host, service endpoint and prefix of
     * every expected page URL.
     */
    private String host;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        deviceService = TestDevice.startDeviceService();
        orders = PhysicalOrderOperations.register(deviceService);
        host = deviceService.getBaseUrl();
        // The data store assertions later read receipts for customer-alice.
        TestDevice.signIn(deviceService, "alice");

        // Both services resolve to the same local host, so every request lands on deviceService
        // and getRequests can count it.
        TestDevice.bootstrapServiceConfig(deviceService, new JSONObject()
                .put("mas-device-service", new JSONObject().put("defaultUrl", host))
                .put("mas-iap-physical-service", new JSONObject().put("defaultUrl", host)));

        // The marketplace maps are passed as JSON text through toString(), so the config holds
        // string values. Only the ATVPDKIKX0DER marketplace is mapped.
        deviceService.setFeatureConfigs(new JSONObject().put("iapPhysical", new JSONObject()
                .put("marketPlaceToHost", new JSONObject().put("ATVPDKIKX0DER", host).toString())
                .put("marketPlaceToAuthPortalDomain", new JSONObject().put("ATVPDKIKX0DER", "127.0.0.1").toString())));
        // Fires the schedule receiver; the FeatureConfigService intent that Broadcasts.nextStarted
        // returns is then run through a Robolectric-built service.
        new FeatureConfigScheduleReceiver().onReceive(app, new Intent("com.amazon.mas.client.application.SCHEDULE_ALARMS"));
        Robolectric.buildService(FeatureConfigService.class, Broadcasts.nextStarted(FeatureConfigService.class))
                .create().startCommand(0, 1);
        // The config arrives asynchronously. Waits until IapPhysicalConfiguration maps the
        // marketplace to the local host, the host the screen will load from.
        Await.until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return host.equals(DaggerAndroid.getObjectGraph().get(IapPhysicalConfiguration.class)
                        .marketPlaceToHost("ATVPDKIKX0DER"));
            }
        });

        // The order service answers B0GAME with tag=game-20 and app-token-1, both of which appear
        // in the expected page URLs.
        orders.setAssociate("B0GAME", "tag=game-20", "app-token-1");
    }

    /**
     * The purchase manager's worker thread is one for the process: it finishes this test's work
     * (the metrics after the app is told) before the next test's application replaces this one.
     */
    @After
    public void tearDown() throws Exception {
        // Reads the static handler by reflection. If it is null, nothing ever created it and there
        // is nothing to drain.
        final Field field = PhysicalPurchaseManagerImpl.class.getDeclaredField("purchaseServiceHandler");
        field.setAccessible(true);
        final Handler worker = (Handler) field.get(null);
        if (worker != null) {
            final CountDownLatch done = new CountDownLatch(1);
            // A runnable posted now runs after everything already queued on the worker, so its
            // latch reaching zero means the earlier work is done.
            worker.post(new Runnable() {
                @Override
                public void run() {
                    done.countDown();
                }
            });
            // Uses await rather than Await.until, so an OpenGL query the pending metrics start is
            // still answered.
            await(new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    return done.getCount() == 0;
                }
            });
        }
        // Stopped last, after the worker's queued work has run.
        deviceService.stop();
    }

    @Test(timeout = 60000)
    public void orderIdsFromThePageGetTheirReceiptsStored() throws Exception {
        final ActivityController<IapPhysicalPurchaseActivity> controller = startScreen();
        final WebView page = awaitPage(controller);

        // The item ASIN goes in the path. The query carries the associate tag, r-1 as both
        // ascclientref and requestId, the app token, app ASIN and version, and shareReceipt=true.
        assertEquals(host + "/gp/aw/iap/B0ITEM?tag=game-20&ascclientref=r-1&apptoken=app-token-1"
                + "&appid=B0GAME&appversion=1.0&requestId=r-1&shareReceipt=true",
                Shadows.shadowOf(page).getLastLoadedUrl());
        // The screen must have set a session-id cookie for the host by the time the page is
        // loaded.
        final String cookies = CookieManager.getInstance().getCookie(host);
        assertTrue(cookies, cookies != null && cookies.contains("session-id="));

        // The order has to exist before the bridge call, because its receipt is asked of the order
        // service.
        orders.placeOrder("order-1", "B0GAME", "B0ITEM");
        // Calls the bridge directly with the JSON the page would pass: one id under orderIDs.
        pageBridge(page).processOrderIds("{\"orderIDs\":[\"order-1\"]}");
        final Intent notify = awaitNotify();

        // The notify broadcast is addressed to the caller package only and carries the request id
        // and the physical_purchase_done type.
        assertEquals("com.example.game", notify.getPackage());
        assertEquals("r-1", notify.getStringExtra("requestId"));
        assertEquals("physical_purchase_done", notify.getStringExtra("notifyType"));
        final List<PhysicalPurchaseReceipt> receipts = dataStore().getReceipts("customer-alice", "B0GAME", 0L);
        assertEquals(1, receipts.size());
        assertEquals("receipt-order-1", receipts.get(0).getReceiptId());
        assertEquals("B0ITEM", receipts.get(0).getAsin());
        // The transaction record for r-1 keeps both the order ids sent and the receipts fetched
        // for them.
        final PhysicalPurchaseResponseInfo result = dataStore().getIAPPhysicalTransactionData("r-1");
        assertEquals(Arrays.asList("order-1"), result.getPurchaseResults().getOrderIds());
        assertEquals("receipt-order-1", result.getPurchaseReceipt().get(0).getReceiptId());
    }

    @Test(timeout = 60000)
    public void theAppsAssociateDetailsAreAskedOnceAndKeptForItsNextPurchase() throws Exception {
        final ActivityController<IapPhysicalPurchaseActivity> first = startScreen("r-1");
        awaitPage(first);
        // The first screen is fully torn down, so the second screen's details can only come from
        // what was kept outside the activity.
        first.pause().stop().destroy();
        final WebView second = awaitPage(startScreen("r-2"));

        // Only one getAssociateDetails request across both screens, yet the second URL still
        // carries tag=game-20 and app-token-1 with the new id r-2.
        assertEquals(1, deviceService.getRequests("getAssociateDetails").size());
        assertTrue(Shadows.shadowOf(second).getLastLoadedUrl(), Shadows.shadowOf(second).getLastLoadedUrl()
                .startsWith(host + "/gp/aw/iap/B0ITEM?tag=game-20&ascclientref=r-2&apptoken=app-token-1&"));
    }

    @Test(timeout = 60000)
    public void orderIdsTheServiceDoesNotKnowGetNoReceiptAndAMalformedCallAsksNothing() throws Exception {
        final WebView page = awaitPage(startScreen());
        // order-9 belongs to B0OTHERAPP, so no receipt for it may be stored under B0GAME.
        orders.placeOrder("order-9", "B0OTHERAPP", "B0ITEM");

        // Not JSON with orderIDs. The single receipts request counted below shows this call sent
        // nothing to the service.
        pageBridge(page).processOrderIds("order-1");
        // An unknown id and another app's order, forwarded unchanged and in this order in one
        // request.
        pageBridge(page).processOrderIds("{\"orderIDs\":[\"order-forged\",\"order-9\"]}");
        // Waits for the notify broadcast before checking what reached the service.
        awaitNotify();

        final List<DeviceServiceStandIn.Request> asked = deviceService.getRequests("getPhysicalPurchaseReceipts");
        assertEquals(1, asked.size());
        assertEquals("[\"order-forged\",\"order-9\"]", asked.get(0).body.getJSONArray("orderIds").toString());
        assertTrue(dataStore().getReceipts("customer-alice", "B0GAME", 0L).isEmpty());
        final PhysicalPurchaseResponseInfo result = dataStore().getIAPPhysicalTransactionData("r-1");
        assertEquals(Arrays.asList("order-forged", "order-9"), result.getPurchaseResults().getOrderIds());
        // Either null or an empty list counts as no receipts.
        assertTrue(result.getPurchaseReceipt() == null || result.getPurchaseReceipt().isEmpty());
    }

    @Test(timeout = 60000)
    public void pagesOffTheMarketplaceHostAskBeforeLeavingAndThePageCanCloseTheScreen() throws Exception {
        final ActivityController<IapPhysicalPurchaseActivity> controller = startScreen();
        final WebView page = awaitPage(controller);
        final WebViewClient client = Shadows.shadowOf(page).getWebViewClient();

        // A /gp/buy/ page on the marketplace host opens no dialog.
        client.onPageStarted(page, host + "/gp/buy/spc/handlers/display.html", null);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        // A review page on the same host still raises a dialog, so being on the host alone does
        // not let a page through.
        client.onPageStarted(page, host + "/gp/aw/cr/B0ITEM1234/o=Create/ref=aw_cr_write_cr", null);
        assertNotNull(ShadowAlertDialog.getLatestAlertDialog());
        // Clears the recorded dialog, so the next check only sees one opened by the off-host URL.
        ShadowAlertDialog.reset();
        client.onPageStarted(page, "https://elsewhere.example/gp/buy/x", null);
        final AlertDialog leave = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(leave);
        // Confirming should start an ACTION_VIEW for the URL; idling the looper lets the click's
        // work run first.
        leave.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        final Intent browser = Shadows.shadowOf(controller.get()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("https://elsewhere.example/gp/buy/x", browser.getDataString());

        // The browser hand-off leaves the screen open; the bridge's finishActivity is what
        // finishes it.
        assertTrue(!controller.get().isFinishing());
        pageBridge(page).finishActivity();
        assertTrue(controller.get().isFinishing());
    }

    @Test(timeout = 60000)
    public void theThankYouPageGetsTheOrderIdCallbackOncePerPage() throws Exception {
        final WebView page = awaitPage(startScreen());
        final WebViewClient client = Shadows.shadowOf(page).getWebViewClient();
        final WebChromeClient chrome = Shadows.shadowOf(page).getWebChromeClient();
        final String thankYou = host + "/gp/aw/co.html?ref=r-1";

        // loadUrl and the client callbacks are driven by hand, since Robolectric's WebView loads
        // nothing and fires no callbacks itself.
        page.loadUrl(thankYou);
        client.onPageStarted(page, thankYou, null);
        // At progress 10 the last URL is still the page, so nothing has been injected yet. By 20 a
        // javascript: URL calling IAPPhysicalBridge.processOrderIds has been loaded.
        chrome.onProgressChanged(page, 10);
        assertEquals(thankYou, Shadows.shadowOf(page).getLastLoadedUrl());
        chrome.onProgressChanged(page, 20);
        final String callback = Shadows.shadowOf(page).getLastLoadedUrl();
        assertTrue(callback, callback.startsWith("javascript:") && callback.contains("IAPPhysicalBridge.processOrderIds"));

        // Reloading the same URL without a new onPageStarted and reaching 60 leaves the page URL
        // last: no second callback.
        page.loadUrl(thankYou);
        chrome.onProgressChanged(page, 60);
        assertEquals(thankYou, Shadows.shadowOf(page).getLastLoadedUrl());
    }

    @Test(timeout = 60000)
    public void theActivityBridgeStartsThePagesIntentAndHandsItsResultBack() throws Exception {
        final ActivityController<IapPhysicalPurchaseActivity> controller = startScreen();
        final WebView page = awaitPage(controller);
        // The JavaScript interface registered as ActivityBridge. Its request JSON below asks for a
        // PICK intent under request id 7.
        final Object activityBridge = Shadows.shadowOf(page).getJavascriptInterface("ActivityBridge");

        ((com.amazon.mas.client.iap.physical.bridge.ActivityBridge) activityBridge).startActivityForResult(
                "{\"parameters\":{\"intent\":\"{\\\"action\\\":\\\"android.intent.action.PICK\\\"}\"},"
                        + "\"requestId\":\"7\"}");
        // One-slot array so the anonymous Callable can hand the found intent back.
        final Intent[] started = new Intent[1];
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                ShadowActivity.IntentForResult next = Shadows.shadowOf(controller.get()).getNextStartedActivityForResult();
                // Skips other started-for-result intents until the PICK one appears.
                while (next != null && !Intent.ACTION_PICK.equals(next.intent.getAction())) {
                    next = Shadows.shadowOf(controller.get()).getNextStartedActivityForResult();
                }
                started[0] = next == null ? null : next.intent;
                return started[0] != null;
            }
        });

        // Feeds RESULT_OK with extra picked=yes back to the activity, as if the picker had
        // returned.
        Shadows.shadowOf(controller.get()).receiveResult(started[0], Activity.RESULT_OK,
                new Intent().putExtra("picked", "yes"));
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        final String answer = Shadows.shadowOf(page).getLastLoadedUrl();
        // The result reaches the page as a javascript: call to Bridge.completeRequest with the
        // same id 7 and the result data.
        assertTrue(answer, answer.startsWith("javascript:Bridge.completeRequest(\"7\","));
        assertTrue(answer, answer.contains("picked"));
        // Handing the result back must not finish the screen.
        assertTrue(!controller.get().isFinishing());
    }

    /**
     * Default request id r-1, which the expected URLs and transaction lookups use.
     */
    private ActivityController<IapPhysicalPurchaseActivity> startScreen() {
        return startScreen("r-1");
    }

    /** Starts the screen with the extras the physical_purchase action puts in its intent. */
    private ActivityController<IapPhysicalPurchaseActivity> startScreen(final String requestId) {
        final Intent intent = new Intent(app, IapPhysicalPurchaseActivity.class)
                .putExtra("requestId", requestId)
                .putExtra("productId", "B0ITEM")
                .putExtra("parentAppAsin", "B0GAME")
                .putExtra("parentAppProductVersion", "1.0")
                .putExtra("parentAppPackageName", "com.example.game")
                .putExtra("nonce", NonceGenerator.getInstance().generate())
                .putExtra("contentId", "c-game")
                .putExtra("receiveReceipt", true)
                .putExtra("sdkVersion", "2.0");
        // setup() runs create, start, resume and visible, so the screen is fully started when
        // returned.
        return Robolectric.buildActivity(IapPhysicalPurchaseActivity.class, intent).setup();
    }

    /** Waits until the screen shows its web view with the page loaded. */
    private static WebView awaitPage(final ActivityController<IapPhysicalPurchaseActivity> controller) throws Exception {
        final WebView[] page = new WebView[1];
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The view may not exist yet. The page counts as loaded once the shadow records
                // any loaded URL.
                page[0] = (WebView) controller.get().findViewById(R.id.anywhere_web_view);
                return page[0] != null && Shadows.shadowOf(page[0]).getLastLoadedUrl() != null;
            }
        });
        return page[0];
    }

    /**
     * Waits for the condition while answering, as the device's OpenGL extensions activity does,
     * the extensions query that the metrics' device information starts (Robolectric runs no
     * started activity and has no GL); other activity starts are dropped from the plain list.
     */
    private static void await(final Callable<Boolean> condition) throws Exception {
        Await.until(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                boolean asked = false;
                Intent started;
                // Drains every started activity, which discards all other starts, and notes
                // whether the OpenGL extensions activity was among them.
                while ((started = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
                    asked |= started.getComponent() != null
                            && started.getComponent().getClassName().equals(RetrieveOpenGlExtensionsActivity.class.getName());
                }
                if (asked) {
                    // Sends the extensions_retrieved local broadcast the activity would send. It
                    // goes out on every poll that found a request.
                    LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication()).sendBroadcast(
                            new Intent("com.amazon.mas.client.opengl.extensions_retrieved")
                                    .putExtra("openGlExtensions", "GL_OES_standin"));
                }
                // The condition is checked after answering, so work waiting on the extensions can
                // progress between polls.
                return condition.call();
            }
        });
    }

    /**
     * Gets the object registered as the page's IAPPhysicalBridge interface, so tests call it the
     * way the page script would.
     */
    private static IAPPhysicalBridge pageBridge(final WebView page) {
        return (IAPPhysicalBridge) Shadows.shadowOf(page).getJavascriptInterface("IAPPhysicalBridge");
    }

    /**
     * Returns the latest NOTIFY broadcast once one exists; any earlier NOTIFY in the same test
     * would also satisfy the wait.
     */
    private static Intent awaitNotify() throws Exception {
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return Broadcasts.last(NOTIFY) != null;
            }
        });
        return Broadcasts.last(NOTIFY);
    }

    /**
     * Looked up in the current graph on each call, so it follows the running test's application.
     */
    private static IAPDataStore dataStore() {
        return DaggerAndroid.getObjectGraph().get(IAPDataStore.class);
    }
}
