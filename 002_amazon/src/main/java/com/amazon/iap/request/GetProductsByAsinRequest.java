/*
 * Builds the body of a product lookup by asin. setAsinList copies the array into a JSON array
 * under asinList, and setFlavor adds a flavor string. Both write into the inherited object and
 * return this for chaining.
 */
package com.amazon.iap.request;

import com.amazon.iap.client.request.Marshallable;
import com.amazon.logging.Logger;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * To get the products for a list of asins
 *
 */
public class GetProductsByAsinRequest extends Marshallable {

    private static final Logger Log = Logger.getLogger(GetProductsByAsinRequest.class);

    /**
     * The asins with which to obtain product details.
     */
    public GetProductsByAsinRequest setAsinList(final String[] asinList) {
        // A null or empty array writes nothing, so any asinList set earlier stays as it was.
        if (asinList != null && asinList.length > 0) {
            final JSONArray arr = new JSONArray();
            for (int i = 0; i < asinList.length; i++) {
                try {
                    // Indexes match the source array, so ["A","B"] becomes ["A","B"]. A failed
                    // element is logged and the loop goes on with the rest.
                    arr.put(i, asinList[i]);
                } catch (final JSONException e) {
                    Log.e(String.format("failed to enter asin (%s)", asinList[i]), e);
                }
            }
            try {
                object.put("asinList", arr);
            } catch (final JSONException e) {
                Log.e(String.format("failed to set asin list (%s)", arr.toString()), e);
            }
        }
        return this;
    }

    public GetProductsByAsinRequest setFlavor(final String flavor) {
        try {
            object.put("flavor", flavor);
        } catch (final JSONException e) {
            Log.e(String.format("failed to set flavor (%s)", flavor), e);
        }
        return this;
    }
}
