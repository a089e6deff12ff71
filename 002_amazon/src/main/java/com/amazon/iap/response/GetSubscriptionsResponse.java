package com.amazon.iap.response;

import com.amazon.iap.client.response.Unmarshallable;
import com.amazon.iap.client.util.JsonUtil;
import com.amazon.mas.client.iap.type.Subscription;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A response class providing the user's current subscriptions.
 * 
 */
public class GetSubscriptionsResponse extends Unmarshallable {
    protected String cursor;
    protected List<Subscription> subscriptions;

    /**
     * Gets the cursor provided on the request.
     * 
     * @return Cursor provided on the request.
     */
    public String getCursor() {
        return cursor;
    }

    /**
     * Get the user's current subscriptions.
     * 
     * @return The user's current subscriptions.
     */
    public List<Subscription> getSubscriptions() {
        return subscriptions;
    }

    @Override
    public void fromJson(JSONObject object) {
        super.fromJson(object);

        this.cursor = (String) JsonUtil.optGet(object, "cursor");

        final JSONArray arr = object.optJSONArray("subscriptionItems");
        if (arr != null && arr.length() > 0) {
            subscriptions = new ArrayList<Subscription>(arr.length());
            for (int i = 0; i < arr.length(); i++) {
                final JSONObject subscriptionJson = arr.optJSONObject(i);
                if (subscriptionJson != null) {
                    final Subscription subscription = SubscriptionResponseHelper
                            .fromJson(subscriptionJson);
                    subscriptions.add(subscription);
                }
            }
        }
    }
}
