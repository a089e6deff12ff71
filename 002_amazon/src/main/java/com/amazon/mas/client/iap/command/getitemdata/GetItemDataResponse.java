package com.amazon.mas.client.iap.command.getitemdata;

import com.amazon.mas.client.iap.command.IapCommandResponse;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The response payload for the getItemData operation.
 */
class GetItemDataResponse implements IapCommandResponse {

    /**
     * Maps each sku to its marshalled item text. toMap returns this map itself.
     */
    private final Map<String, String> skuToItemData;

    GetItemDataResponse(final Map<String, String> skuToItemData) {
        this.skuToItemData = skuToItemData;
    }

    /**
     * @return a map of skus to item data
     */
    @Override
    public Map<String, ?> toMap() {
        return skuToItemData;
    }

    @Override
    public String toString() {
        try {
            return new JSONObject(toMap()).toString(2);
        } catch (final JSONException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Builder class for GetItemDataResponse
     */
    static class Builder {
        private final Map<String, String> skuToItemData;

        Builder() {
            // A HashMap keeps no order, so entries need not follow the order of the requested
            // skus.
            skuToItemData = new HashMap<String, String>();
        }

        /**
         * Adds an sku and item data pair to the response.
         * @param sku           The item's sku
         * @param itemData      The item data
         */
        void add(final String sku, final String itemData) {
            skuToItemData.put(sku, itemData);
        }

        GetItemDataResponse create() {
            // The map is wrapped in a read-only view, not copied. Calling add after create still
            // changes what an earlier response returns.
            return new GetItemDataResponse(Collections.unmodifiableMap(skuToItemData));
        }
    }
}
