/*
 * Builds an authenticated HTTP GET that asks for account usage details and returns the JSON object
 * found under the response's "values" key. The request URI comes from the API path supplied by the
 * caller. The names passed to the constructor are stored in the inherited arrayParams map under
 * "name". toString reports those names for logging.
 */
package com.amazon.clouddrive.library.service.http;

import com.amazon.identity.auth.device.api.AuthenticationMethod;

import java.net.URI;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Use to get static usage details for the account
 */
public class GetUsageOperation extends SennaHttpClient.AbstractSennaHttpGetMessage<JSONObject> {
	private static final String REQUEST_URI = "/account/usage/CUSTOMER_ID/";
	private final String apiPath;

	public GetUsageOperation(final String apiPath, final AuthenticationMethod authMethod, final String... params)
	        throws InvalidParameterException {
		super(authMethod);
		this.apiPath = apiPath;
		// Varargs called with no arguments stores an empty array, which getParams shows as "()".
		// An explicit null array shows as "None".
		this.arrayParams.put("name", params);

	}

	@Override
	protected URI getURI() {
		return URI.create(apiPath + REQUEST_URI);
	}

	@Override
	protected JSONObject buildResponse(JSONObject response) throws TerminalException {
		try {
			// getJSONObject throws when "values" is missing or is not an object, and that failure
			// is rethrown as a TerminalException.
			final JSONObject jsonUsageDetails = response.getJSONObject("values");
			return jsonUsageDetails;
		} catch (JSONException e) {
			throw new TerminalException(e);
		}
	}

	private String getParams() {
		String params;
		final String[] paramValues = arrayParams.get("name");
		if (paramValues == null) {
			params = "None";
		} else {
			StringBuilder sBuilder = new StringBuilder();
			sBuilder.append("(");
			for (String param : paramValues) {
				sBuilder.append("name");
				sBuilder.append("=");
				sBuilder.append(param);
				// A comma follows every entry, including the last, so {"a","b"} renders as
				// "(name=a,name=b,)".
				sBuilder.append(",");
			}
			sBuilder.append(")");
			params = sBuilder.toString();
		}
		return params;
	}

	@Override
	public String toString() {
		return "GetUsageOperation [params=" + getParams() + "]";
	}
}
