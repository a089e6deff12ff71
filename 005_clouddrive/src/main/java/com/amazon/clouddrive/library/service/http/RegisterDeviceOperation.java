/*
 * Builds an authenticated HTTP POST that registers this device by sending a JSON body with a fixed
 * "ANDROID" type and the caller's identifier. It returns the service's JSON reply unchanged. The
 * target URI is the API path with the register path appended.
 */
package com.amazon.clouddrive.library.service.http;

import com.amazon.identity.auth.device.api.AuthenticationMethod;

import java.net.URI;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Use to register an Android Device.
 * 
 */

public class RegisterDeviceOperation extends SennaHttpClient.AbstractSennaHttpPostMessage<JSONObject> {
	private static final String TAG = RegisterDeviceOperation.class.getSimpleName();
	/**
	 * This path has no leading slash, so the API path passed in must end with one for the
	 * concatenated URI to be well formed.
	 */
	private static final String REQUEST_URI = "device/register/CUSTOMER_ID/";

	private final String apiPath;
	private final String deviceIdentifier;

	public RegisterDeviceOperation(final String apiPath, final AuthenticationMethod authMethod,
	        final String deviceIdentifier) throws InvalidParameterException {
		super(authMethod);
		this.apiPath = apiPath;
		this.deviceIdentifier = deviceIdentifier;
	}

	@Override
	protected JSONObject getRequestBody() throws TerminalException {
		final JSONObject body = new JSONObject();

		try {
			// The same deviceIdentifier fills both "name" and "uniqueIdentifier", so the two
			// fields always match in the request.
			body.put("type", "ANDROID");
			body.put("name", deviceIdentifier);
			body.put("uniqueIdentifier", deviceIdentifier);
		} catch (JSONException e) {
			// JSON construction errors become TerminalException, so they end up in the same
			// failure path as HTTP errors.
			throw new TerminalException(e);
		}

		return body;
	}

	@Override
	protected URI getURI() {
		final URI uri = URI.create(apiPath + REQUEST_URI);

		return uri;
	}

	@Override
	public JSONObject buildResponse(final JSONObject response) throws TerminalException {

		// No fields are checked or extracted here, so callers receive whatever JSON object the
		// service returned.
		return response;
	}

	@Override
	public String toString() {
		return "RegisterDeviceOperation [deviceIdentifier= " + deviceIdentifier + " ]";
	}
}
