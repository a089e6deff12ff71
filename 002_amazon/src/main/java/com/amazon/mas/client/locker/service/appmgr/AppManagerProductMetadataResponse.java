/*
 * Holds the result of a product-metadata request: fromWebResponse parses the response body into a
 * JSON object and takes its required productMetadata array and optional stateToken object, and
 * getSingleProductMetadata returns the first array entry.
 */
package com.amazon.mas.client.locker.service.appmgr;

import com.amazon.assertion.Assert;
import com.amazon.logging.Logger;
import com.amazon.mas.client.http.WebResponse;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AppManagerProductMetadataResponse {

	private static final Logger LOG = Logger.getLogger(AppManagerProductMetadataResponse.class);
	
	private final JSONArray productMetadata;
	private final JSONObject stateToken;

	public AppManagerProductMetadataResponse(JSONArray productMetadata, JSONObject stateToken) {
		super();
		Assert.notNull("productMetadata", productMetadata);
		this.productMetadata = productMetadata;
		this.stateToken = stateToken;
	}

	protected static AppManagerProductMetadataResponse fromWebResponse(WebResponse webResponse) throws JSONException {
		Assert.notNull("webResponse", webResponse);

		JSONObject response = new JSONObject(webResponse.getEntityBody());
		
		LOG.v("JSON response='%s'", response);
		JSONObject stateToken = null;
		// isNull is true both for a missing key and for an explicit JSON null, so either leaves
		// stateToken null; a missing productMetadata array instead makes getJSONArray throw.
		if (!response.isNull("stateToken")) {
			stateToken = response.getJSONObject("stateToken");
		}
		return new AppManagerProductMetadataResponse(response.getJSONArray("productMetadata"), stateToken);
	}
	
	protected JSONObject getSingleProductMetadata() throws JSONException {
		return this.productMetadata.length() < 1 ? null : this.productMetadata.getJSONObject(0);
	}
	
}
