/*
 * Wraps the purchase Intent built by executeRequest and exposes it as a one-entry map under
 * "purchaseItemIntent".
 */
package com.amazon.mas.client.iap.command.purchaseitem;

import android.content.Intent;

import com.amazon.mas.client.iap.command.IapCommandResponse;

import java.util.Collections;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

class PurchaseItemResponse implements IapCommandResponse {

    private final Intent intent;

    PurchaseItemResponse(Intent intent) {
        this.intent = intent;
    }

    @Override
    public Map<String, ?> toMap() {
        return Collections.singletonMap("purchaseItemIntent", intent);
    }

    @Override
    public String toString() {
        try {
            // Builds JSON from that same one-entry map with two-space indentation; a JSONException
            // is rethrown unchecked.
            return new JSONObject(toMap()).toString(2);
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
    }
}
