/*
 * Holds the result of a purchase-updates command as eight string values and exposes them both as a
 * map and as indented JSON. The package-private Builder collects values through setters, and
 * create() hands all eight, in constructor order, to an immutable instance. Any field that was
 * never set stays null. toMap() is the only place the key names are written, and toString()
 * serialises that same map, so renaming a key there changes both views.
 */
package com.amazon.mas.client.iap.command.purchaseupdates;

import com.amazon.mas.client.iap.command.IapCommandResponse;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

class PurchaseUpdatesResponse implements IapCommandResponse {

    /**
     * Every value, including hasMore, is kept as a String, so callers get back whatever text was
     * set rather than a parsed boolean or list.
     */
    private final String cursor;
    private final String hasMore;
    private final String receipts;
    private final String revocations;
    private final String userId;
    private final String marketplace;
    private final String updatedReceipts;
    private final String unfulfilledReceipts;

    PurchaseUpdatesResponse(final String cursor, final String hasMore, final String receipts,
            final String revocations,
            final String userId, final String marketplace, final String updatedReceipts,
            final String unfulfilledReceipts) {
        this.cursor = cursor;
        this.hasMore = hasMore;
        this.receipts = receipts;
        this.revocations = revocations;
        this.userId = userId;
        this.marketplace = marketplace;
        this.updatedReceipts = updatedReceipts;
        this.unfulfilledReceipts = unfulfilledReceipts;
    }

    static class Builder {
        private String cursor;
        private String hasMore;
        private String receipts;
        private String revocations;
        private String userId;
        private String marketplace;
        private String updatedReceipts;
        private String unfulfilledReceipts;

        void setCursor(final String cursor) {
            this.cursor = cursor;
        }

        void setHasMore(final String hasMore) {
            this.hasMore = hasMore;
        }

        void setReceipts(final String receipts) {
            this.receipts = receipts;
        }

        void setRevocations(final String revocations) {
            this.revocations = revocations;
        }

        void setUserId(final String userId) {
            this.userId = userId;
        }

        void setMarketplace(final String marketplace) {
            this.marketplace = marketplace;
        }

        /**
         * Arguments go by position to a constructor whose eight parameters are all Strings, so
         * swapping two here would still compile but would put values under the wrong keys.
         */
        PurchaseUpdatesResponse create() {
            return new PurchaseUpdatesResponse(cursor, hasMore, receipts, revocations, userId,
                    marketplace, updatedReceipts, unfulfilledReceipts);
        }
    }

    @Override
    public Map<String, ?> toMap() {
        // HashMap rounds a capacity of 10 up to a table of 16 with a resize threshold of 12 at the
        // default load factor, so the eight entries fit without a resize.
        final Map<String, String> map = new HashMap<String, String>(10);
        map.put("cursor", cursor);
        map.put("hasMore", hasMore);
        map.put("receipts", this.receipts);
        map.put("revocations", this.revocations);
        map.put("userId", this.userId);
        map.put("marketplace", this.marketplace);
        // These two keys use snake_case while the rest use camelCase. The strings are the exact
        // keys readers of the map and of the JSON see, so keep them as written.
        map.put("updated_receipts", this.updatedReceipts);
        map.put("unfulfilled_receipts", this.unfulfilledReceipts);
        return map;
    }

    @Override
    public String toString() {
        try {
            // toString(2) indents each nested level by two spaces. The checked JSONException is
            // rethrown unchecked because toString() cannot declare it.
            return new JSONObject(this.toMap()).toString(2);
        } catch (final JSONException e) {
            throw new RuntimeException(e);
        }
    }
}
