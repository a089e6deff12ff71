/*
 * Carries the result of one purchase-response command back to the caller as five strings: error
 * message, receipt JSON, request ID, user ID and marketplace. The values are gathered through the
 * mutable Builder. toMap exposes them under fixed keys, and toString prints that same map as JSON.
 */
package com.amazon.mas.client.iap.command.purchaseresponse;

import com.amazon.mas.client.iap.command.IapCommandResponse;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

class PurchaseResponseResponse implements IapCommandResponse {
    private final String receipt;
    private final String errorMessage;
    private final String requestId;
    private final String userId;
    private final String marketplace;

    /**
     * The argument order is error message, receipt, request ID, user ID, marketplace, and the
     * Builder's create passes its values in that order.
     */
    PurchaseResponseResponse(final String errorMessage, final String receipt, final String responseId,
            final String userId, final String marketplace) {
        this.errorMessage = errorMessage;
        this.receipt = receipt;
        this.requestId = responseId;
        this.userId = userId;
        this.marketplace = marketplace;
    }

    /**
     * Every key is put even when its value is null; a mismatch response, for example, has an
     * errorMessage and a null receipt.
     */
    @Override
    public Map<String, ?> toMap() {
        final Map<String, String> map = new HashMap<String, String>(10);

        map.put("errorMessage", errorMessage);
        map.put("receipt", receipt);
        map.put("requestId", requestId);
        map.put("userId", userId);
        map.put("marketplace", marketplace);
        return map;
    }

    /**
     * The checked JSONException is rethrown as a RuntimeException, so toString declares no checked
     * exception.
     */
    @Override
    public String toString() {
        try {
            final Map<String, ?> map = this.toMap();
            return new JSONObject(map).toString(2);
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Fields never set stay null. Each path in executeRequestInner sets either the receipt or the
     * error message, never both.
     */
    static class Builder {
        private String errorMessage;
        private String receipt;
        private String requestId;
        private String userId;
        private String marketplace;

        void setErrorMessage(final String errorMessage) {
            this.errorMessage = errorMessage;
        }

        void setReceipt(final String receipt) {
            this.receipt = receipt;
        }

        void setRequestId(final String requestId) {
            this.requestId = requestId;
        }

        void setUserId(final String userId) {
            this.userId = userId;
        }

        void setMarketplace(final String marketplace) {
            this.marketplace = marketplace;
        }

        PurchaseResponseResponse create() {
            return new PurchaseResponseResponse(errorMessage, receipt, requestId, userId, marketplace);
        }
    }
}
