/*
 * Drives PurchaseActivity end to end under Robolectric inside PurchaseHostApplication, where
 * PurchaseHostModule's static switches decide the child-profile, blocking-screen and native-view
 * answers. Each test builds a screen from purchaseIntent and finds its fragments by tag. It
 * answers activities the screen started through ShadowActivity and runs IapService starts itself
 * with runService. Purchase results then flow back to the web page's JavaScript callbacks or to
 * the native screen's child fragments. Page interaction is simulated by fetching the page over
 * HTTP and calling its IAP JavaScript bridge method by reflection.
 */
package com.amazon.mas.client.iap.purchase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.widget.TextView;

import com.amazon.android.dagger.DaggerAndroid;
import com.amazon.mas.client.Await;
import com.amazon.mas.client.Broadcasts;
import com.amazon.mas.client.LockerTestSupport;
import com.amazon.mas.client.TestDevice;
import com.amazon.mas.client.iap.R;
import com.amazon.mas.client.iap.datastore.IAPDataStore;
import com.amazon.mas.client.iap.service.IapService;
import com.amazon.mas.client.iap.service.IapStoreApplication;
import com.amazon.mas.client.iap.util.DeveloperPreferences;
import com.amazon.mas.client.iap.util.NonceGenerator;
import com.amazon.venezia.iap.PurchaseChallengeActivity;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.Callable;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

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
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

import standin.deviceservice.DeviceServiceStandIn;
import standin.deviceservice.IapCatalogOperations;
import standin.iappage.PurchasePageStandIn;

/**
 * The purchase screen as the purchase command starts it, in a host app with child profiles and
 * its own purchase blocking screen: a child profile gets the "blocked" dialog; the host's blocking
 * screen goes first and, cancelled, ends the purchase; otherwise the purchase page is loaded from
 * the origin the developer preference names, its buy call goes through the host's challenge
 * screen to the IAP service, whose purchase run (unpaid unless the test marks the item paid) is
 * handed on to the page.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = PurchaseHostApplication.class)
public class PurchaseScreenTest {

    /**
     * Prefix of every extra key, shared by the screen's intent and the service starts it sends.
     */
    private static final String EXTRA = "com.amazon.mas.client.iap.service.";

    private DeviceServiceStandIn deviceService;
    private Application app;
    /**
     * Created lazily by runService and destroyed in tearDown when a test started it.
     */
    private IapService service;
    /**
     * Incremented before each onStartCommand, so starts within a test get ids 1, 2, 3 and so on.
     */
    private int startId;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // The module's switches are static, so they are reset here in case an earlier test in the
        // process left them set.
        PurchaseHostModule.childAccount = false;
        PurchaseHostModule.blockingIntent = null;
        PurchaseHostModule.nativeView = false;
        deviceService = TestDevice.startDeviceService();
        LockerTestSupport.signIn(deviceService, "buyer");
        IapStoreApplication.keepOpenGlExtensions(app);
        // deviceService knows item B0GOLD, SKU gold, under app B0GAME version 1.0. This matches
        // the appAsin, appVersion and sku extras of purchaseIntent.
        deviceService.iap.addItem("B0GOLD", "gold", "CONSUMABLE", "B0GAME", "1.0");
        // Points both the device service and the IAP service config entries at the same local base
        // URL, so every service call in these tests reaches deviceService.
        TestDevice.bootstrapServiceConfig(deviceService, new JSONObject()
                .put("mas-device-service", new JSONObject().put("defaultUrl", deviceService.getBaseUrl()))
                .put("mas-iap-service", new JSONObject().put("defaultUrl", deviceService.getBaseUrl())));
    }

    @After
    public void tearDown() {
        // service is still null when a test never ran the IAP service.
        if (service != null) {
            service.onDestroy();
        }
        deviceService.stop();
        // Reset again after the test so that later classes in the same process see the defaults.
        PurchaseHostModule.childAccount = false;
        PurchaseHostModule.blockingIntent = null;
        PurchaseHostModule.nativeView = false;
    }

    @Test(timeout = 60000)
    public void childProfileIsToldPurchasesAreBlocked() {
        PurchaseHostModule.childAccount = true;
        final PurchaseActivity activity = Robolectric.buildActivity(PurchaseActivity.class, purchaseIntent()).setup().get();
        // No purchase fragment is added; the screen shows the KFT error dialog under its own tag
        // instead.
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("purchase"));
        final DialogFragment blocked =
                (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("kft_error_fragment");
        assertTrue(blocked instanceof KFTErrorDialogFragment);
        assertEquals("In-app purchases are blocked on a child profile.",
                Shadows.shadowOf((android.app.AlertDialog) blocked.getDialog()).getMessage().toString());

        // Dismissing alone is not enough: the main looper must be drained so the dismissal is
        // handled, and only then is the screen finishing.
        blocked.dismiss();
        ShadowLooper.idleMainLooper();
        assertTrue(activity.isFinishing());
    }

    @Test(timeout = 60000)
    public void hostsBlockingScreenGoesFirst() {
        // Any non-null intent makes createClientBlockingIntent return a copy carrying the purchase
        // extras, which the sku assertion below relies on.
        PurchaseHostModule.blockingIntent = new Intent("com.example.host.ACCEPT_TERMS");
        final ActivityController<PurchaseActivity> cancelled =
                Robolectric.buildActivity(PurchaseActivity.class, purchaseIntent()).setup();
        ShadowActivity shadow = Shadows.shadowOf(cancelled.get());
        // The blocking screen is started for a result while the purchase fragment does not exist
        // yet.
        Intent blocking = shadow.getNextStartedActivityForResult().intent;
        assertEquals("com.example.host.ACCEPT_TERMS", blocking.getAction());
        assertEquals("gold", blocking.getStringExtra(EXTRA + "sku"));
        assertNull(cancelled.get().getSupportFragmentManager().findFragmentByTag("purchase"));
        // A cancelled result ends the screen without ever adding the purchase fragment.
        shadow.receiveResult(blocking, Activity.RESULT_CANCELED, null);
        assertTrue(cancelled.get().isFinishing());

        final ActivityController<PurchaseActivity> accepted =
                Robolectric.buildActivity(PurchaseActivity.class, purchaseIntent()).setup();
        shadow = Shadows.shadowOf(accepted.get());
        blocking = shadow.getNextStartedActivityForResult().intent;
        // The host's screen lets the purchase through: it asks no more.
        PurchaseHostModule.blockingIntent = null;
        PurchaseHostModule.nativeView = false;
        // After RESULT_OK, the screen goes through a pause and resume and then shows the purchase
        // fragment, because the host now returns no blocking intent.
        shadow.receiveResult(blocking, Activity.RESULT_OK, null);
        accepted.pause().resume();
        assertFalse(accepted.get().isFinishing());
        assertNotNull(accepted.get().getSupportFragmentManager().findFragmentByTag("purchase"));
    }

    @Test(timeout = 60000)
    public void purchasePageBuysThroughTheChallengeAndHearsTheResult() throws Exception {
        // Local server for the purchase page. The finally block stops it even when an assertion
        // fails.
        final PurchasePageStandIn pages = new PurchasePageStandIn();
        pages.start();
        try {
            pages.addItem("B0GAME", "gold", "purchaseConsumable", "B0GOLD", "1", "Gold", "0.99", "USD");
            // The developer preference's origin decides where the page is loaded from, so the web
            // view reaches pages rather than any default origin.
            DeveloperPreferences.setUrlOrigin(app, pages.getOrigin());
            final ActivityController<PurchaseActivity> screen =
                    Robolectric.buildActivity(PurchaseActivity.class, purchaseIntent()).setup();
            final PurchaseActivity activity = screen.get();
            final PurchaseWebViewFragment fragment =
                    (PurchaseWebViewFragment) activity.getSupportFragmentManager().findFragmentByTag("purchase");
            final WebView webView = webViewOf(fragment);
            final String url = Shadows.shadowOf(webView).getLastLoadedUrl();
            // The page URL is the origin plus the path and the intent's app ASIN, app version and
            // SKU: B0GAME, 1.0 and gold.
            assertEquals(pages.getOrigin() + "/gp/masclient/iap/dp?asin=B0GAME&version=1.0&sku=gold", url);

            // Drains the started-service record left by the screen's setup, so later checks see
            // only service starts that follow a buy.
            while (Shadows.shadowOf(app).getNextStartedService() != null) {
                continue;
            }

            // The host's challenge screen answers "not passed": nothing is bought.
            buyOnPage(webView, url);
            final ShadowActivity shadow = Shadows.shadowOf(activity);
            // The bridge call starts the challenge screen for a result, carrying the page's price
            // of 0.99 USD.
            Intent challenge = shadow.getNextStartedActivityForResult().intent;
            assertEquals(PurchaseChallengeActivity.class.getName(), challenge.getComponent().getClassName());
            assertEquals("0.99", challenge.getStringExtra("priceValue"));
            assertEquals("USD", challenge.getStringExtra("priceCurrency"));
            // The challenge activity is created with the same intent. Whatever result code and
            // data it set on create are handed back unchanged to the purchase screen.
            final Activity host = Robolectric.buildActivity(PurchaseChallengeActivity.class, challenge).create().get();
            shadow.receiveResult(challenge, Shadows.shadowOf(host).getResultCode(), Shadows.shadowOf(host).getResultIntent());
            // Draining the main looper lets the result handling load the onPurchaseStarted call
            // into the web view.
            ShadowLooper.idleMainLooper();
            assertEquals("javascript:if(onPurchaseStarted)onPurchaseStarted({\"started\":false});",
                    Shadows.shadowOf(webView).getLastLoadedUrl());
            // No IapService start was recorded, so a challenge that is not passed never reaches
            // the service.
            assertNull(Broadcasts.nextStarted(IapService.class));

            // The parent passes the challenge: the IAP service is asked to buy the page's item.
            buyOnPage(webView, url);
            // The reason PRICE travels back in the challenge result's extras, and a passing result
            // lets the buy through.
            passChallenge(activity, "PRICE");
            assertEquals("javascript:if(onPurchaseStarted)onPurchaseStarted({\"started\":true});",
                    Shadows.shadowOf(webView).getLastLoadedUrl());
            // The service start carries the item ASIN, SKU and price from the page, and requestId
            // r-1 from the screen's own intent.
            final Intent purchase = Broadcasts.nextStarted(IapService.class);
            assertEquals(EXTRA + "purchaseConsumable", purchase.getAction());
            assertEquals("B0GOLD", purchase.getStringExtra(EXTRA + "itemAsin"));
            assertEquals("gold", purchase.getStringExtra(EXTRA + "itemSku"));
            assertEquals("0.99", purchase.getStringExtra(EXTRA + "priceValue"));
            assertEquals("r-1", purchase.getStringExtra(EXTRA + "requestId"));

            // The service orders it from the IAP service, which answers unpaid: the service's
            // failure reaches the page, and no receipt is asked for or stored.
            runService(purchase);
            // Waits by polling because the service finishes on its own thread. The page hears the
            // failure through onPurchaseFailed with the service's message key.
            awaitPageCall(webView, "javascript:if(onPurchaseFailed)onPurchaseFailed("
                    + "{\"displayMessageKey\":\"mas.iap.purchase_error_payment_declined\"});");
            assertTrue(deviceService.getRequests("getReceipt").isEmpty());
            // The transaction record for r-1 exists but holds no receipt.
            assertNull(store().getIAPTransactionData("r-1").getPurchaseReceipt());

            // The item marked paid, bought from another purchase screen: it succeeds there, and
            // this page ignores that request's result.
            deviceService.markPaid("B0GOLD");
            // A second screen with requestId r-2 keeps the two purchases apart. The first page's
            // last call stays the failure, showing that page ignores r-2's success.
            final ActivityController<PurchaseActivity> next = Robolectric.buildActivity(PurchaseActivity.class,
                    purchaseIntent().putExtra(EXTRA + "requestId", "r-2")).setup();
            final WebView nextWebView = webViewOf((PurchaseWebViewFragment)
                    next.get().getSupportFragmentManager().findFragmentByTag("purchase"));
            buyOnPage(nextWebView, url);
            passChallenge(next.get(), "PRICE");
            runService(Broadcasts.nextStarted(IapService.class));
            awaitPageCall(nextWebView, "javascript:if(onPurchaseSucceeded)onPurchaseSucceeded({});");
            // The paid purchase stores receipt-1 under r-2.
            assertEquals("receipt-1", store().getIAPTransactionData("r-2").getPurchaseReceipt().getReceiptId());
            assertTrue(Shadows.shadowOf(webView).getLastLoadedUrl().startsWith("javascript:if(onPurchaseFailed)"));
            // Destroying the second screen starts the service again for r-2, which the next line
            // reads.
            next.pause().stop().destroy();
            assertEquals("r-2", Broadcasts.nextStarted(IapService.class).getStringExtra(EXTRA + "requestId"));

            // Destroying the first screen starts a finishPurchase request for r-1 that names the
            // app package, so the finish step follows the screen closing.
            screen.pause().stop().destroy();
            final Intent finish = Broadcasts.nextStarted(IapService.class);
            assertEquals(EXTRA + "finishPurchase", finish.getAction());
            assertEquals("r-1", finish.getStringExtra(EXTRA + "requestId"));
            assertEquals("com.example.game", finish.getStringExtra(EXTRA + "appPackage"));
        } finally {
            pages.stop();
        }
    }

    /** Fetches the page as the web view does, then calls the bridge as its buy button does. */
    private static void buyOnPage(WebView webView, String url) throws Exception {
        // Matches a call such as IAP.m('a') in the page source: group 1 is the bridge method name
        // m and group 2 its single string argument a. find() must succeed, or the test fails.
        final Matcher buy = Pattern.compile("IAP\\.(\\w+)\\('([^']*)'\\)").matcher(fetch(url));
        assertTrue(buy.find());
        final Object bridge = Shadows.shadowOf(webView).getJavascriptInterface("IAP");
        // Invokes the bridge method by reflection with one String parameter, as the page's script
        // would. getMethod throws if no such one-String method exists.
        bridge.getClass().getMethod(buy.group(1), String.class).invoke(bridge, buy.group(2));
    }

    /** The host's challenge screen started by the buy button answers "passed". */
    private static void passChallenge(PurchaseActivity activity, String reason) {
        final ShadowActivity shadow = Shadows.shadowOf(activity);
        // Takes the next activity the screen started for a result, which must be the challenge.
        final Intent challenge = shadow.getNextStartedActivityForResult().intent;
        assertEquals(PurchaseChallengeActivity.class.getName(), challenge.getComponent().getClassName());
        // These extras form a passed ACCOUNT challenge with the caller's reason and
        // firstTimeAction NONE.
        shadow.receiveResult(challenge, Activity.RESULT_OK, new Intent().putExtra("isSuccess", true)
                .putExtra("challengeType", "ACCOUNT").putExtra("challengeReason", reason)
                .putExtra("firstTimeAction", "NONE"));
        // Drains the main looper so the result is handled before the caller asserts.
        ShadowLooper.idleMainLooper();
    }

    /** Runs a start of the IAP service as the system would, on the service's own thread. */
    private void runService(Intent intent) {
        // Built once per test and reused, so later starts see the service's state from earlier
        // ones; each call gets the next startId.
        if (service == null) {
            service = Robolectric.buildService(IapService.class).create().get();
        }
        service.onStartCommand(intent, 0, ++startId);
    }

    private static void awaitPageCall(final WebView webView, final String script) throws Exception {
        Await.until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Compares only the last loaded URL, so a matching call that was later overwritten
                // does not count.
                return script.equals(Shadows.shadowOf(webView).getLastLoadedUrl());
            }
        });
    }

    private static IAPDataStore store() {
        // Looks up IAPDataStore in the app's object graph on each call.
        return DaggerAndroid.getObjectGraph().get(IAPDataStore.class);
    }

    /** Fetches a page as the web view does, with the cookies set for its URL. */
    private static String fetch(String url) throws Exception {
        final HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        // Sends the cookies the web view's CookieManager holds for the URL, so the page is fetched
        // with the same cookies.
        connection.setRequestProperty("Cookie", CookieManager.getInstance().getCookie(url));
        // Any status other than 200 fails the test before the body is read.
        assertEquals(200, connection.getResponseCode());
        final InputStream in = connection.getInputStream();
        try {
            return new String(in.readAllBytes(), "UTF-8");
        } finally {
            in.close();
        }
    }

    @Test(timeout = 60000)
    public void nativeScreenShowsTheItemThenTheThankYouOrTheError() throws Exception {
        // Registers the catalog entry so the native screen can show the item's title Gold, its
        // price of 0.99 USD and the seller.
        IapCatalogOperations.register(deviceService)
                .addItem("B0GAME", "gold", "B0GOLD", "1", "CONSUMABLE", "Gold", "0.99", "USD", "Example Games");
        // Native view stays on for the whole test, yet the subscription case below still gets the
        // web fragment.
        PurchaseHostModule.nativeView = true;

        // Subscriptions always get the purchase page.
        ActivityController<PurchaseActivity> screen = Robolectric.buildActivity(PurchaseActivity.class,
                purchaseIntent().putExtra(EXTRA + "itemType", "SUBSCRIPTION")).setup();
        assertTrue(screen.get().getSupportFragmentManager().findFragmentByTag("purchase")
                instanceof PurchaseWebViewFragment);
        // Each screen is closed before the next is built, so only one purchase screen is open at a
        // time.
        screen.pause().stop().destroy();

        // A SKU the app doesn't sell: the error.
        screen =
                Robolectric.buildActivity(PurchaseActivity.class, purchaseIntent().putExtra(EXTRA + "sku", "silver"))
                        .setup();
        // The unknown SKU silver leads to PurchaseErrorFragment as the purchase fragment's child.
        awaitChild(screen.get(), PurchaseErrorFragment.class);
        screen.pause().stop().destroy();

        // The app's SKU: the dialog shows the item; its buy button goes through the challenge to
        // the service, which the IAP service answers unpaid: the error.
        screen = Robolectric.buildActivity(PurchaseActivity.class, purchaseIntent()).setup();
        // buyGold returns the service start, and running it lets the unpaid answer come back as
        // the error fragment.
        runService(buyGold(screen.get()));
        awaitChild(screen.get(), PurchaseErrorFragment.class);
        screen.pause().stop().destroy();

        // The item marked paid: the thank-you.
        deviceService.markPaid("B0GOLD");
        // requestId r-2 keeps this purchase apart from the earlier r-1 one.
        screen = Robolectric.buildActivity(PurchaseActivity.class, purchaseIntent().putExtra(EXTRA + "requestId", "r-2"))
                .setup();
        runService(buyGold(screen.get()));
        final Fragment thankYou = awaitChild(screen.get(), PurchaseThankYouFragment.class);
        // The thank-you title shows the catalog entry's title.
        assertEquals("Gold", ((TextView) thankYou.getView().findViewById(R.id.thankYouTitle)).getText().toString());
    }

    /** Waits for the item's dialog, buys with the challenge passed; returns the service's start. */
    private Intent buyGold(PurchaseActivity activity) throws Exception {
        final Fragment dialog = awaitChild(activity, PurchaseDialogFragment.class);
        // The dialog's title comes from the catalog entry registered at the start of the test.
        assertEquals("Gold", ((TextView) dialog.getView().findViewById(R.id.productTitle)).getText().toString());
        // Drains earlier service starts so the start read below is the one this buy causes.
        while (Shadows.shadowOf(app).getNextStartedService() != null) {
            continue;
        }
        // Clicking buy starts the challenge. Passing it with reason FREQUENCY moves the purchase
        // fragment to its loading child.
        dialog.getView().findViewById(R.id.purchaseButton).performClick();
        passChallenge(activity, "FREQUENCY");
        final Fragment loading = awaitChild(activity, PurchaseLoadingFragment.class);
        assertEquals("Please wait...", ((TextView) loading.getView().findViewById(R.id.pleaseWaitText)).getText().toString());
        // The service start is read only after the loading fragment has appeared.
        final Intent purchase = Broadcasts.nextStarted(IapService.class);
        assertEquals(EXTRA + "purchaseConsumable", purchase.getAction());
        assertEquals("B0GOLD", purchase.getStringExtra(EXTRA + "itemAsin"));
        return purchase;
    }

    /** Waits until the native screen shows a fragment of the type. */
    private static Fragment awaitChild(final PurchaseActivity activity, final Class<? extends Fragment> type)
            throws Exception {
        // On the native path the tag purchase must hold a PurchaseFragment, whose child at
        // R.id.purchase_fragment changes as the purchase advances.
        final Fragment purchase = activity.getSupportFragmentManager().findFragmentByTag("purchase");
        assertTrue(purchase instanceof PurchaseFragment);
        Await.until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return type.isInstance(purchase.getChildFragmentManager().findFragmentById(R.id.purchase_fragment));
            }
        });
        // Looked up again after the wait, because the child at that id is replaced as the screen
        // moves on.
        return purchase.getChildFragmentManager().findFragmentById(R.id.purchase_fragment);
    }

    private static WebView webViewOf(PurchaseWebViewFragment fragment) throws Exception {
        // Reads the private iapWebView field by reflection, so renaming that field breaks this
        // helper.
        final Field field = PurchaseWebViewFragment.class.getDeclaredField("iapWebView");
        field.setAccessible(true);
        final ViewGroup frame = (ViewGroup) ((com.amazon.mas.client.iap.web.IapWebView) field.get(fragment)).getView();
        // The IapWebView's view is cast to a frame whose first child is cast to the WebView.
        return (WebView) frame.getChildAt(0);
    }

    /**
     * Besides the extras PurchaseActivityTest uses, this intent sets itemType CONSUMABLE. Tests
     * override a single extra, such as sku, requestId or itemType, by putting it again.
     */
    private Intent purchaseIntent() {
        return new Intent(app, PurchaseActivity.class)
                .putExtra(EXTRA + "nonce", NonceGenerator.getInstance().generate())
                .putExtra(EXTRA + "appAsin", "B0GAME")
                .putExtra(EXTRA + "appPackage", "com.example.game")
                .putExtra(EXTRA + "appVersion", "1.0")
                .putExtra(EXTRA + "contentId", "c-game")
                .putExtra(EXTRA + "requestId", "r-1")
                .putExtra(EXTRA + "sdkVersion", "2.0")
                .putExtra(EXTRA + "sku", "gold")
                .putExtra(EXTRA + "itemType", "CONSUMABLE");
    }
}
