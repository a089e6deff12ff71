/*
 * Result of the get-user-id command. It exposes the user id and the marketplace country under the
 * fixed keys "userId" and "marketplace".
 */
package com.amazon.mas.client.iap.command.getuserid;

import com.amazon.mas.client.iap.command.IapCommandResponse;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

class GetUserIdResponse implements IapCommandResponse {
	
	private final String userId;
	private final String marketplace;
	
	GetUserIdResponse(String userId, String marketplace) {
		this.userId = userId;
		this.marketplace = marketplace;
	}

	@Override
	public Map<String, ?> toMap() {
		// toString builds its JSON from this map, so any key added here also appears in the string
		// form.
		Map<String, String> map = new HashMap<String, String>(2);
		map.put("userId", userId);
		map.put("marketplace", marketplace);
		return map;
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
