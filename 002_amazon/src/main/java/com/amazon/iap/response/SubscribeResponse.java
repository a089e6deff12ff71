/*
 * Extends the purchase response parsing. super.fromJson runs first so the purchase fields and the
 * stored object are in place, and then the subscription fields are read from the same JSON.
 */
package com.amazon.iap.response;

import com.amazon.iap.client.util.JsonUtil;
import com.amazon.mas.client.iap.type.Subscription;

import org.json.JSONObject;

/**
 * A response class for a subscription purchase: the purchase fields plus the subscribe status,
 * the subscription, the card tail billed and whether it was a resubscription.
 */
public class SubscribeResponse extends PurchaseResponse {
    protected String subscribeStatus;
    protected Subscription subscription;
    protected String creditCardTail;
    /**
     * Held as Boolean, so it is null only until fromJson runs.
     */
    protected Boolean resubscribed;

    public String getSubscribeStatus() {
        return subscribeStatus;
    }

    public Subscription getSubscription() {
        return subscription;
    }

    public String getCreditCardTail() {
        return creditCardTail;
    }

    public Boolean getResubscribed() {
        return resubscribed;
    }

    @Override
    public void fromJson(JSONObject object) {
        super.fromJson(object);
        this.subscribeStatus = (String) JsonUtil.optGet(object, "subscribeStatus");
        // A missing subscription object is passed to SubscriptionResponseHelper as null.
        this.subscription = SubscriptionResponseHelper.fromJson(object.optJSONObject("subscription"));
        this.creditCardTail = (String) JsonUtil.optGet(object, "creditCardTail");
        // optBoolean gives false for a missing value, so this is never null after parsing.
        this.resubscribed = object.optBoolean("resubscribed");
    }
}
