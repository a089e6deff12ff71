/*
 * Drives ZeroesService the way a caller's intent would, against a DeviceServiceStandIn with a
 * signed-in user. Each request is handed straight to onHandleIntent on the test thread, and the
 * last broadcast the application sent afterwards is taken as its answer. The single test chains
 * purchase, redeem and balance requests. It checks both the answers' extras and what the device
 * service recorded: issued tokens and the requests that reached it.
 */
package com.amazon.zeroes.intentservice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.amazon.mas.client.TestDevice;
import com.amazon.zeroes.intentservice.action.GetBalanceAction;
import com.amazon.zeroes.intentservice.action.PurchaseGiftAction;
import com.amazon.zeroes.intentservice.action.RedeemGiftAction;
import com.amazon.zeroes.intentservice.utils.ZeroesIntentUtils;

import java.util.List;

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
 * The coins service as a caller starts it, injected from the part's graph, against the
 * device-service stand-in: gifts are bought only when paid, a bought gift's token credits the
 * balance once, and every answer carries the caller's request id back.
 */
@RunWith(RobolectricTestRunner.class)
public class ZeroesServiceTest {

    private DeviceServiceStandIn deviceService;
    private ZeroesService service;

    @Before
    public void setUp() throws Exception {
        deviceService = TestDevice.startDeviceService();
        TestDevice.signIn(deviceService, "alice");
        // setupService creates the service, so its injected members are ready before any intent is
        // handled.
        service = Robolectric.setupService(ZeroesService.class);
    }

    @After
    public void tearDown() {
        deviceService.stop();
    }

    private Intent answerTo(final Intent request) {
        // onHandleIntent runs synchronously here, so the answer has already been broadcast when it
        // returns.
        service.onHandleIntent(request);
        final List<Intent> broadcasts = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        // The newest recorded broadcast is taken as the answer, so each call must broadcast its
        // reply last.
        return broadcasts.get(broadcasts.size() - 1);
    }

    @Test
    public void giftIsBoughtOnlyWhenPaidAndItsTokenCreditsTheBalanceOnce() throws Exception {
        final Intent purchase = new Intent(PurchaseGiftAction.ACTION_REQUEST)
                .putExtra(PurchaseGiftAction.EXTRA_BUNDLE_ASIN, "B0COINS500")
                .putExtra(PurchaseGiftAction.EXTRA_BUNDLE_PRICE_AMOUNT, "500")
                .putExtra(PurchaseGiftAction.EXTRA_BUNDLE_PRICE_UNIT, "coins")
                .putExtra(PurchaseGiftAction.EXTRA_GIFT_RECIPIENT_MESSAGE, "Enjoy")
                .putExtra("coinsRequestIdExtra", 7L);

        // The first purchase comes before markPaid, so it fails with the payment-declined key and
        // issues no token.
        Intent answer = answerTo(purchase);
        assertEquals(PurchaseGiftAction.ACTION_RESPONSE, answer.getAction());
        assertFalse(answer.getBooleanExtra(ZeroesIntentUtils.EXTRA_SUCCESS, true));
        assertEquals("mas.iap.purchase_error_payment_declined", answer.getStringExtra(ZeroesIntentUtils.EXTRA_ERROR_KEY));
        // The request id 7 is echoed back unchanged, even on failure.
        assertEquals(7L, answer.getLongExtra("coinsRequestIdExtra", -1));
        assertTrue(deviceService.coins.getIssuedTokens().isEmpty());

        deviceService.markPaid("B0COINS500");
        answer = answerTo(purchase);
        assertTrue(answer.getBooleanExtra(ZeroesIntentUtils.EXTRA_SUCCESS, false));
        // The paid retry of the same purchase intent issues the first token, which the redeem
        // requests below use.
        final String token = deviceService.coins.getIssuedTokens().get(0);

        final Intent redeem = new Intent(RedeemGiftAction.ACTION_REQUEST)
                .putExtra(RedeemGiftAction.EXTRA_REDEMPTION_TOKEN, token);
        answer = answerTo(redeem);
        assertTrue(answer.getBooleanExtra(ZeroesIntentUtils.EXTRA_SUCCESS, false));
        final JSONObject redeemed = new JSONObject(answer.getStringExtra(ZeroesIntentUtils.EXTRA_RESULT));
        // The redemption result is a JSON string carrying the purchase's message and ASIN.
        assertEquals("Enjoy", redeemed.getString("giftMessage"));
        assertEquals("B0COINS500", redeemed.getString("productName"));

        // Redeeming the same token again fails with error_InvalidRedemptionToken.
        answer = answerTo(redeem);
        assertFalse(answer.getBooleanExtra(ZeroesIntentUtils.EXTRA_SUCCESS, true));
        assertEquals("error_InvalidRedemptionToken", answer.getStringExtra(ZeroesIntentUtils.EXTRA_ERROR_KEY));

        // The balance request skips any cache and carries its own request id, 9.
        answer = answerTo(new Intent(GetBalanceAction.ACTION_REQUEST)
                .putExtra(ZeroesIntentUtils.EXTRA_INVALIDATE_CACHE, true)
                .putExtra("coinsRequestIdExtra", 9L));
        assertEquals(GetBalanceAction.ACTION_RESPONSE, answer.getAction());
        // A balance of "500" matches one credit of the 500-coin bundle; a second credit from the
        // repeated redeem would have pushed it above 500.
        assertEquals("500", answer.getStringExtra(ZeroesIntentUtils.EXTRA_RESULT));
        assertEquals(9L, answer.getLongExtra("coinsRequestIdExtra", -1));
        // Both redeem attempts reached the device service, so the repeat was refused there, not in
        // the app.
        assertEquals(2, deviceService.getRequests("redeemGift").size());
    }
}
