/*
 * Immutable request for the get-user-id command, holding only the app ASIN. The nested Builder
 * collects the ASIN, create wraps it unchecked, and toString renders it as two-space indented
 * JSON.
 */
package com.amazon.mas.client.iap.command.getuserid;

import com.amazon.mas.client.iap.command.IapCommandRequest;

import org.json.JSONException;
import org.json.JSONObject;

class GetUserIdRequest implements IapCommandRequest {
	
	private final String appAsin;
	
	GetUserIdRequest(String appAsin) {
		this.appAsin = appAsin;
	}
	
	String getAppAsin() {
		return appAsin;
	}

	@Override
	public String toString() {
		try {
			JSONObject obj = new JSONObject();
			obj.put("appAsin", appAsin);
			return obj.toString(2);
		} catch (JSONException e) {
			throw new RuntimeException(e);
		}
	}
	
	static class Builder {
		
		private String appAsin;
		
		void setAppAsin(String appAsin) {
			this.appAsin = appAsin;
		}
		
		GetUserIdRequest create() {
			return new GetUserIdRequest(appAsin);
		}
	}
}
