/*
 * Builds the body of a product lookup by vendor sku: a JSON array of skus under vendorSkuList, an
 * asin/version pair under productId, and a flavor string. Setters write into the inherited object,
 * return this for chaining, and log any JSONException instead of throwing it.
 */
package com.amazon.iap.request;

import com.amazon.iap.client.request.Marshallable;
import com.amazon.logging.Logger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * To get the products for a list of vendor skus
 *
 */
public class GetProductsByVendorSkuRequest extends Marshallable {

    private static final Logger Log = Logger.getLogger(GetProductsByVendorSkuRequest.class);

    /**
     * The vendor skus with which to obtain product details.
     */
    public GetProductsByVendorSkuRequest setVendorSkuList(final String[] vendorSkuList) {
        // Null or empty input writes nothing and keeps any earlier vendorSkuList.
        if (vendorSkuList != null && vendorSkuList.length > 0) {
            final JSONArray arr = new JSONArray();
            for (int i = 0; i < vendorSkuList.length; i++) {
                try {
                    // Element i of the input lands at index i. A failed element is logged and
                    // passed over, and the remaining elements still go in.
                    arr.put(i, vendorSkuList[i]);
                } catch (final JSONException e) {
                    Log.e(String.format("failed to enter vendor sku (%s)", vendorSkuList[i]), e);
                }
            }
            try {
                object.put("vendorSkuList", arr);
            } catch (final JSONException e) {
                Log.e(String.format("failed to set vendor sku list (%s)", arr.toString()), e);
            }
        }
        return this;
    }

    public GetProductsByVendorSkuRequest setItem(final String asin, final String version) {
        final JSONObject o = new JSONObject();
        try {
            o.put("asin", asin);
            o.put("version", version);
            // The asin and version are stored under the key productId, not item, even though the
            // method is setItem.
            object.put("productId", o);
        } catch (final JSONException e) {
            Log.e(String.format("failed to set item (%s, %s)", asin, version), e);
        }
        return this;
    }

    public GetProductsByVendorSkuRequest setFlavor(final String flavor) {
        try {
            object.put("flavor", flavor);
        } catch (final JSONException e) {
            Log.e(String.format("failed to set flavor (%s)", flavor), e);
        }
        return this;
    }
}
