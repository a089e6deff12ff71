/*
 * Turns a gift-purchase request Intent into a JSON purchaseGift call to MAS:DS and reports the
 * outcome back as a broadcast. The constructor copies the Intent extras into a request object,
 * passes it through the purchase-request decorator and wraps the result in a MasDsCommand. Later,
 * act performs that command once and reads the purchaseErrors field of the response body. It then
 * broadcasts success or failure on ACTION_RESPONSE, recording a failure measurement in Metrics
 * whenever the purchase does not succeed.
 */
package com.amazon.zeroes.intentservice.action;

import android.content.Intent;

import com.amazon.mas.client.deviceservice.MasDsClient;
import com.amazon.mas.client.http.WebResponse;
import com.amazon.zeroes.intentservice.Metrics;
import com.amazon.zeroes.intentservice.ZeroesPurchaseRequestDecorator;
import com.amazon.zeroes.intentservice.ZeroesService;
import com.amazon.zeroes.intentservice.command.MasDsCommand;
import com.amazon.zeroes.intentservice.command.ZeroesCommand;
import com.amazon.zeroes.intentservice.persistence.ZeroesCache;
import com.amazon.zeroes.intentservice.utils.ZeroesErrorUtils;
import com.amazon.zeroes.intentservice.utils.ZeroesIntentUtils;
import com.amazon.zeroes.intentservice.utils.ZeroesMeasurementUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class PurchaseGiftAction implements ZeroesAction {
    public static final String ACTION_NAME = PurchaseGiftAction.class.getSimpleName();
    /**
     * Intent action that names this request; ACTION_RESPONSE is the action of the broadcast that
     * act sends back, for both success and failure.
     */
    public static final String ACTION_REQUEST = ZeroesService.BASE_PACKAGE_NAME + ".PurchaseGift";
    public static final String ACTION_RESPONSE = ZeroesService.BASE_PACKAGE_NAME + ".PurchaseGiftResponse";
    
    /**
     * Keys for the string extras read from the request Intent; each feeds one field of the MAS:DS
     * request body built in getRequestFromIntent.
     */
    public static final String EXTRA_BUNDLE_ASIN = ZeroesService.BASE_PACKAGE_NAME + ".bundleAsin";
    public static final String EXTRA_BUNDLE_PRICE_AMOUNT= ZeroesService.BASE_PACKAGE_NAME + ".bundlePriceAmount";
    public static final String EXTRA_BUNDLE_PRICE_UNIT = ZeroesService.BASE_PACKAGE_NAME + ".bundlePriceUnit";
    public static final String EXTRA_GIFT_RECIPIENT_MESSAGE = ZeroesService.BASE_PACKAGE_NAME + ".giftRecipientMessage";
    public static final String EXTRA_GIFT_RECIPIENT_EMAIL= ZeroesService.BASE_PACKAGE_NAME + ".giftRecipientEmail";
    public static final String EXTRA_GIFT_RECIPIENT_NICKNAME= ZeroesService.BASE_PACKAGE_NAME + ".giftRecipientNickname";
    public static final String EXTRA_ORDERING_CUSTOMER_NICKNAME= ZeroesService.BASE_PACKAGE_NAME + ".orderingCustomerNickname";
    public static final String EXTRA_GIFT_FULFILLMENT_DATE = ZeroesService.BASE_PACKAGE_NAME + ".giftFulfillmentDate";
    
    /**
     * The request Intent, kept so act can hand it to ZeroesIntentUtils when building the response
     * broadcast.
     */
    private final Intent source;
    private final ZeroesCache cache;
    /**
     * Built once in the constructor and performed in act, so the request body is fixed when the
     * action is created.
     */
    private final ZeroesCommand<WebResponse> masDsCommand;

    /**
     * Returns a price object only when both the amount and unit extras are present; with only one
     * of them, or neither, it returns null. For example, amount "0.99" and unit "USD" give
     * {"amount":"0.99","unit":"USD"}.
     */
    private static JSONObject getPriceFromIntent(Intent intent) throws JSONException {
        JSONObject currentPrice = null;
        if (intent.hasExtra(EXTRA_BUNDLE_PRICE_AMOUNT) && intent.hasExtra(EXTRA_BUNDLE_PRICE_UNIT)) {
            String currentAmount = intent.getStringExtra(EXTRA_BUNDLE_PRICE_AMOUNT);
            String currentUnit = intent.getStringExtra(EXTRA_BUNDLE_PRICE_UNIT);
            currentPrice = new JSONObject();
            currentPrice.put("amount", currentAmount);
            currentPrice.put("unit", currentUnit);
        }
        return currentPrice;
    }
    
    /**
     * Gets the necessary parameters for a MAS:DS PurchaseGift request from the
     * Intent.
     * 
     * @param intent
     *            the Intent sent through Zeroes purchaseGift API
     */
    private static JSONObject getRequestFromIntent(Intent intent) throws JSONException {
        // An absent extra comes back from getStringExtra as null, and org.json's put removes a key
        // when given null, so such fields, including a null currentPrice, are left out of the
        // request rather than sent as null.
        String asin = intent.getStringExtra(EXTRA_BUNDLE_ASIN);
        JSONObject currentPrice = getPriceFromIntent(intent);
        JSONObject result = new JSONObject();
        String giftMessage = intent.getStringExtra(EXTRA_GIFT_RECIPIENT_MESSAGE);
        String giftEmail = intent.getStringExtra(EXTRA_GIFT_RECIPIENT_EMAIL);
        String giftNickname = intent.getStringExtra(EXTRA_GIFT_RECIPIENT_NICKNAME);
        String orderingCustomerNickname = intent.getStringExtra(EXTRA_ORDERING_CUSTOMER_NICKNAME);
        String giftFulfillmentDate = intent.getStringExtra(EXTRA_GIFT_FULFILLMENT_DATE);
        result.put("asin", asin);
        // Set unconditionally, marking every request from this action as a Zeroes bundle purchase.
        result.put("isZeroesBundlePurchase", true);
        result.put("currentPrice", currentPrice);
        result.put("giftMessage", giftMessage);
        result.put("giftEmail", giftEmail);
        result.put("giftCustomerNickname", giftNickname);
        result.put("orderingCustomerNickName", orderingCustomerNickname);
        result.put("giftFulfillmentDate", giftFulfillmentDate);
        return result;
    }
    
    public PurchaseGiftAction(Intent intent, MasDsClient masDsClient, ZeroesCache cache, ZeroesPurchaseRequestDecorator requestDecorator) throws JSONException {
        source = intent;
        this.cache = cache;
        // The decorator runs on the complete request before the command is created, so anything it
        // adds or changes is part of the body sent to MAS:DS. A JSONException here propagates out
        // of the constructor and no action is built.
        JSONObject request = getRequestFromIntent(intent);
        request = requestDecorator.decorateZeroesPurchaseRequest(request);
        masDsCommand = new MasDsCommand("purchaseGift", request, masDsClient);
    }

    /**
     * Sends the request to MAS:DS to purchase the gift. If purchase response
     * comes back as an error, returns a failure intent with the error key,
     * otherwise just returns a success intent If purchase fails, puts the
     * failure in metrics.
     */
    @Override
    public void act(ZeroesService service) {
        // Single attempt with no retry. A null response, or one that was not successful, is
        // reported to the caller with the generic error key.
        WebResponse response = masDsCommand.perform();
        if (response == null || !response.wasSuccessful()) {
            service.sendBroadcast(ZeroesIntentUtils.createFailureIntent(ACTION_RESPONSE, source, "generic_purchase_error"));
            // The failure measurement includes the response only when one exists.
            if (response == null) {
                Metrics.putMeasurement(ZeroesMeasurementUtils.actionFailedMeasurement(ACTION_NAME));
            } else {
                Metrics.putMeasurement(ZeroesMeasurementUtils.actionFailedMeasurement(ACTION_NAME, response));
            }
        } else {
            try {
                // A successful HTTP call can still be a failed purchase, because the body's
                // purchaseErrors must equal NoError. getString throws if that field is missing,
                // and a body that is not JSON also throws; both cases land in the catch block
                // below.
                JSONObject json = new JSONObject(response.getEntityBody());
                String purchaseError = json.getString("purchaseErrors");
                String displayMessageKey = json.optString("displayMessageKey");
                if ("NoError".equals(purchaseError)) {
                    service.sendBroadcast(ZeroesIntentUtils.createSuccessIntent(ACTION_RESPONSE, source));
                } else {
                    // displayMessageKey is optional, since optString does not throw when it is
                    // absent. Whatever it yields is passed to getPurchaseErrorCode to obtain the
                    // key sent to the caller.
                    String errorKey = ZeroesErrorUtils.getPurchaseErrorCode(displayMessageKey);
                    service.sendBroadcast(ZeroesIntentUtils.createFailureIntent(ACTION_RESPONSE, source, errorKey));
                    Metrics.putMeasurement(ZeroesMeasurementUtils.actionFailedMeasurement(ACTION_NAME, response));
                }
            } catch (JSONException e) {
                // Parse errors are reported to the caller with the same generic key used for
                // transport failures, and the exception itself is recorded as the measurement.
                service.sendBroadcast(ZeroesIntentUtils.createFailureIntent(ACTION_RESPONSE, source, "generic_purchase_error"));                
                Metrics.putMeasurement(ZeroesMeasurementUtils.fromThrowable(e));
                return;
            }
        }
    }
}
