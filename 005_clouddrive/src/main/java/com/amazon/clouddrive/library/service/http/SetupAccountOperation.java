/*
 * Builds an authenticated HTTP POST that sets up an account for this device. The body is
 * {"deviceId":{"deviceType":…,"deviceSerialNumber":…}}, and its values are read from the
 * AndroidDevice singleton each time the body is built. The reply is mapped onto an AccountDetails
 * object. Equality and hashing depend only on the API path, so two instances aimed at the same
 * path count as equal.
 */
package com.amazon.clouddrive.library.service.http;

import com.amazon.clouddrive.library.android.AndroidDevice;
import com.amazon.clouddrive.library.utils.Log;
import com.amazon.identity.auth.device.api.AuthenticationMethod;

import java.net.URI;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Used to set up a Senna account for the current device.
 * 
 */
public class SetupAccountOperation extends SennaHttpClient.AbstractSennaHttpPostMessage<AccountDetails> {

	private final static String TAG = "SetupAccountOperation";
	/**
	 * The trailing "?" starts an empty query string. The API path must supply any separating
	 * slash, because the two strings are joined directly.
	 */
	private static final String REQUEST_URI = "account/setup/CUSTOMER_ID?";
	private final String apiPath;

	public SetupAccountOperation(final String httpPath, final AuthenticationMethod authMethod)
	        throws InvalidParameterException {
		super(authMethod);
		this.apiPath = httpPath;
	}

	@Override
	protected JSONObject getRequestBody() throws TerminalException {
		JSONObject body = new JSONObject();
		try {
			JSONObject deviceId = new JSONObject();
			// The device values are fetched when the body is built, not in the constructor, so
			// they reflect the device state at send time.
			deviceId.put("deviceType", AndroidDevice.getInstance().getDeviceTypeId());
			deviceId.put("deviceSerialNumber", AndroidDevice.getInstance().getDeviceId());
			body.put("deviceId", deviceId);
			return body;
		} catch (JSONException e) {
			throw new TerminalException(e);
		}
	}

	@Override
	protected URI getURI() {
		return URI.create(apiPath + REQUEST_URI);
	}

	@Override
	protected AccountDetails buildResponse(final JSONObject response) {
		Log.v(TAG, "Senna Account Create Succeeded");

		AccountDetails accountDetails = new AccountDetails();
		// The opt* getters return defaults instead of throwing, "" for status and 0 for the
		// numbers. A reply that lacks these fields therefore still produces AccountDetails with
		// zeros rather than an error.
		accountDetails.setStatus(response.optString("status"));
		accountDetails.setCapacity(response.optLong("capacity"));
		accountDetails.setUsage(response.optLong("usage"));
		accountDetails.setFreespace(response.optLong("freespace"));
		return accountDetails;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// Only apiPath is hashed, which keeps hashCode consistent with equals. A null path
		// contributes 0, so the hash is 31.
		result = prime * result + ((apiPath == null) ? 0 : apiPath.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		// Because getClass is compared exactly, a subclass instance is never equal to a
		// SetupAccountOperation, even with the same path.
		if (getClass() != obj.getClass())
			return false;
		SetupAccountOperation other = (SetupAccountOperation) obj;
		if (apiPath == null) {
			if (other.apiPath != null)
				return false;
		} else if (!apiPath.equals(other.apiPath))
			return false;
		return true;
	}

}
