/*
 * Holds the origin, item ASIN, version, SKU and optional view ID for one purchase page, and
 * toString renders them as the page URL. create reads the origin and view ID through
 * DeveloperPreferences and takes the item values from the caller. getOrigin exposes the origin
 * apart from the full URL.
 */
package com.amazon.mas.client.iap.purchase;

import android.content.Context;
import android.net.Uri;

import com.amazon.mas.client.iap.util.DeveloperPreferences;
import com.amazon.mas.client.iap.web.AppstoreOrigin;

/**
 * Generates the url used for the purchase page in the webview.
 */
class PurchaseUrl {

    private final String origin;
    private final String asin;
    private final String version;
    private final String sku;
    private final String viewId; // may be null

    private PurchaseUrl(String origin, String asin, String version, String sku,
            String viewId) {
        this.origin = origin;
        this.asin = asin;
        this.version = version;
        this.sku = sku;
        this.viewId = viewId;
    }

    /**
     * Returns the origin portion of this PurchaseUrl.
     * @return the origin
     */
    String getOrigin() {
        return origin;
    }

    @Override
    public String toString() {
        // For example, origin O with asin A, version 2 and sku S gives
        // O/gp/masclient/iap/dp?asin=A&version=2&sku=S, with viewID=V appended only when a view ID
        // is set; Uri.Builder encodes each value.
        final String path = origin + "/gp/masclient/iap/dp";
        Uri.Builder uriBuilder = Uri.parse(path).buildUpon();
        uriBuilder.appendQueryParameter("asin", this.asin);
        uriBuilder.appendQueryParameter("version", this.version);
        uriBuilder.appendQueryParameter("sku", this.sku);

        if (viewId != null) {
            uriBuilder.appendQueryParameter("viewID", this.viewId);
        }
        return uriBuilder.build().toString();
    }

    /**
     * Constructs a PurchaseUrl with the given parameters.
     * @param context the context
     * @param itemAsin the ASIN of the item being purchased
     * @param itemVersion the version of the item being purchased
     * @param sku the sku of the item being purchased
     * @return a PurchaseUrl with the given parameters
     */
    static PurchaseUrl create(Context context, String itemAsin, String itemVersion, String sku) {
        // AppstoreOrigin.create() and null are passed as the second arguments, so viewId can come
        // back null, which toString handles by leaving viewID out.
        String origin = DeveloperPreferences.getUrlOrigin(context, AppstoreOrigin.create());
        String viewId = DeveloperPreferences.getUrlViewId(context, null);
        return new PurchaseUrl(origin, itemAsin, itemVersion, sku, viewId);
    }
}
