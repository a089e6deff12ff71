/*
 * Turns one subscription JSON object into a Subscription through the Subscription builder. Nested
 * ids and dates go through ReceiptResponseHelper. The bill amount is built as a Price only when
 * its nested object is present. A null input gives null.
 */
package com.amazon.iap.response;

import com.amazon.iap.client.util.JsonUtil;
import com.amazon.mas.client.iap.type.Price;
import com.amazon.mas.client.iap.type.Subscription;

import java.math.BigDecimal;
import java.util.Currency;

import org.json.JSONObject;

/**
 * A response helper class for converting a subscription JSON object into a Subscription (dates in
 * seconds, the bill amount as a value and currency like the products' list price).
 */
public class SubscriptionResponseHelper {

    public static Subscription fromJson(final JSONObject json) {
        if (json == null) {
            return null;
        }
        // Stays null when the JSON has no nextBillAmount object, so the builder then gets a null
        // amount.
        Price nextBillAmount = null;
        final JSONObject amount = json.optJSONObject("nextBillAmount");
        if (amount != null) {
            // "value" must be a decimal string such as "4.99" and "currency" an ISO 4217 code such
            // as "USD". Otherwise the BigDecimal or Currency call throws.
            nextBillAmount = new Price(new BigDecimal((String) JsonUtil.optGet(amount, "value")),
                    Currency.getInstance((String) JsonUtil.optGet(amount, "currency")));
        }
        return new Subscription.Builder()
                .setSubscriptionId((String) JsonUtil.optGet(json, "subscriptionId"))
                .setId(ReceiptResponseHelper.identifier(json.optJSONObject("id")))
                .setTermsId(ReceiptResponseHelper.identifier(json.optJSONObject("termsId")))
                .setParentAppId(ReceiptResponseHelper.identifier(json.optJSONObject("parentAppId")))
                .setStatusStartDate(ReceiptResponseHelper.date(json, "statusStartDate"))
                .setNextBillDate(ReceiptResponseHelper.date(json, "nextBillDate"))
                .setNextBillAmount(nextBillAmount)
                .setStatus(Subscription.SubscriptionStatus.toEnum((String) JsonUtil.optGet(json, "status")))
                .setAutoRenew(json.optBoolean("autoRenew"))
                .build();
    }
}
