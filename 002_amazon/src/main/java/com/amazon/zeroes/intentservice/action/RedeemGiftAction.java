/*
 * Redeems a gift through MAS:DS. The constructor wraps the Intent's redemption token in a request,
 * decorates it and builds a redeemGift command inside a RetryCommand that uses this class as its
 * validator. When act performs that command, it checks the errorCode field of the response body.
 * It then broadcasts success, with the gift details as an extra, or failure on ACTION_RESPONSE,
 * recording a failure measurement in Metrics on every non-success path.
 */
package com.amazon.zeroes.intentservice.action;

import android.content.Intent;

import com.amazon.mas.client.deviceservice.MasDsClient;
import com.amazon.mas.client.http.WebResponse;
import com.amazon.zeroes.intentservice.Metrics;
import com.amazon.zeroes.intentservice.ZeroesPurchaseRequestDecorator;
import com.amazon.zeroes.intentservice.ZeroesService;
import com.amazon.zeroes.intentservice.command.MasDsCommand;
import com.amazon.zeroes.intentservice.command.RetryCommand;
import com.amazon.zeroes.intentservice.command.ZeroesCommand;
import com.amazon.zeroes.intentservice.utils.ZeroesIntentUtils;
import com.amazon.zeroes.intentservice.utils.ZeroesMeasurementUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements Validator so that RetryCommand can judge each attempt through validate.
 */
public class RedeemGiftAction implements ZeroesAction, RetryCommand.Validator<WebResponse> {
    public static final String ACTION_NAME = RedeemGiftAction.class.getSimpleName();
    public static final String ACTION_REQUEST = ZeroesService.BASE_PACKAGE_NAME + ".RedeemGift";
    public static final String ACTION_RESPONSE = ZeroesService.BASE_PACKAGE_NAME + ".RedeemGiftResponse";
    
    public static final String EXTRA_REDEMPTION_TOKEN = ZeroesService.BASE_PACKAGE_NAME + ".redemptionToken";
    
    private final Intent source;
    /**
     * The retrying command; act calls it once, and any retries happen inside it.
     */
    private final ZeroesCommand<WebResponse> redeemCommand;

    /**
     * Gets the redemption token from the Intent.
     *
     * @param intent
     *            the Intent requesting the gift redemption
     */
    private static JSONObject getRequestFromIntent(Intent intent) throws JSONException {
        JSONObject result = new JSONObject();
        // A missing token extra gives null, and put then leaves redemptionToken out of the
        // request.
        String token = intent.getStringExtra(EXTRA_REDEMPTION_TOKEN);
        result.put("redemptionToken", token);
        return result;
    }
    
    public RedeemGiftAction(Intent intent, MasDsClient masDsClient, ZeroesPurchaseRequestDecorator requestDecorator) throws JSONException {
        source = intent;
        JSONObject request = getRequestFromIntent(intent);
        request = requestDecorator.decorateZeroesPurchaseRequest(request);
        ZeroesCommand<WebResponse> command = new MasDsCommand("redeemGift", request, masDsClient);
        // The attempt count comes from the request Intent through ZeroesIntentUtils, so the caller
        // controls how often redemption is retried.
        int retryCount = ZeroesIntentUtils.getRetryCount(intent);
        redeemCommand = new RetryCommand<WebResponse>(retryCount, command, this);
    }
    

    /**
     * Checks whether a web response was successful.
     */
    @Override
    public boolean validate(WebResponse response) {
        // Only HTTP-level success is checked here; the errorCode in the body is not examined, so a
        // response carrying a redemption error is still accepted and not retried.
        return response.wasSuccessful();
    }
    
    /**
     * Sends the request to MAS:DS to redeem the gift. If the response
     * comes back as an error, returns a failure intent with the error key,
     * otherwise just returns a success intent If redemption fails, puts the
     * failure in metrics.
     */
    @Override
    public void act(ZeroesService service) {
        // Whatever RetryCommand returns is checked again here, so a null or unsuccessful final
        // response still yields a generic failure broadcast.
        WebResponse response = redeemCommand.perform();
        if (response == null || !response.wasSuccessful()) {
            service.sendBroadcast(ZeroesIntentUtils.createFailureIntent(ACTION_RESPONSE, source, "generic_purchase_error"));
            if (response == null) {
                Metrics.putMeasurement(ZeroesMeasurementUtils.actionFailedMeasurement(ACTION_NAME));
            } else {
                Metrics.putMeasurement(ZeroesMeasurementUtils.actionFailedMeasurement(ACTION_NAME, response));
            }
        } else {
            try {
                JSONObject json = new JSONObject(response.getEntityBody());
                // Every field is read with optString, which does not throw on missing keys, so
                // only a body that is not valid JSON reaches the catch block. A missing errorCode
                // does not equal error_None and takes the failure branch.
                String purchaseError = json.optString("errorCode");
                String giftMessage = json.optString("giftMessage");
                String orderingCustomerNickname = json.optString("orderingCustomerNickname");
                String productName = json.optString("productName");
                if ("error_None".equals(purchaseError)) {
                    // Built as a JSONObject so the values get escaped
                    String resultExtraStr = new JSONObject()
                            .put("giftMessage", giftMessage)
                            .put("orderingCustomerNickname", orderingCustomerNickname)
                            .put("productName", productName)
                            .toString();
                    // The gift details travel as a single JSON string extra on the success
                    // broadcast.
                    service.sendBroadcast(ZeroesIntentUtils.createSuccessIntent(ACTION_RESPONSE, source, resultExtraStr));
                } else {
                    // Unlike PurchaseGiftAction, the server's errorCode is sent to the caller as
                    // the error key without any mapping.
                    String errorKey = purchaseError;
                    service.sendBroadcast(ZeroesIntentUtils.createFailureIntent(ACTION_RESPONSE, source, errorKey));
                    Metrics.putMeasurement(ZeroesMeasurementUtils.actionFailedMeasurement(ACTION_NAME, response));
                }
            } catch (JSONException e) {
                // For a body that cannot be parsed, the caller gets the generic error key and the
                // exception is recorded as the measurement.
                service.sendBroadcast(ZeroesIntentUtils.createFailureIntent(ACTION_RESPONSE, source, "generic_purchase_error"));                
                Metrics.putMeasurement(ZeroesMeasurementUtils.fromThrowable(e));
                return;
            }
        }
    }
    
}
