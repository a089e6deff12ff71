/*
 * Builds the subscriptions page address: the origin from DeveloperPreferences, given the default
 * AppstoreOrigin, followed by a fixed path that toString() appends. The origin is also exposed on
 * its own through getOrigin().
 */
package com.amazon.mas.client.iap.subscription;

import android.content.Context;

import com.amazon.mas.client.iap.util.DeveloperPreferences;
import com.amazon.mas.client.iap.web.AppstoreOrigin;

/**
 * Generates the url of the subscriptions page in the webview, on the same origin as the purchase
 * page.
 */
class SubscriptionsUrl {

    private final String origin;

    private SubscriptionsUrl(String origin) {
        this.origin = origin;
    }

    String getOrigin() {
        return origin;
    }

    @Override
    public String toString() {
        return origin + "/gp/masclient/iap/subscriptions";
    }

    static SubscriptionsUrl create(Context context) {
        return new SubscriptionsUrl(DeveloperPreferences.getUrlOrigin(context, AppstoreOrigin.create()));
    }
}
