/*
 * Empty result of the purchase-fulfilled command. toMap always returns an empty immutable map, so
 * toString always yields an empty JSON object.
 */
package com.amazon.mas.client.iap.command.purchasefulfilled;

import com.amazon.mas.client.iap.command.IapCommandResponse;

import java.util.Collections;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PurchaseFulfilledResponse implements IapCommandResponse {
	
	PurchaseFulfilledResponse() {
	}

	@Override
	public Map<String, ?> toMap() {
		return Collections.emptyMap();
	}

	@Override
	public String toString() {
		try {
			return new JSONObject(toMap()).toString(2);
		} catch (JSONException e) {
			throw new RuntimeException(e);
		}
	}
}
