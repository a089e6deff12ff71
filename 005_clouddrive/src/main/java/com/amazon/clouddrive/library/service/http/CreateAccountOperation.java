package com.amazon.clouddrive.library.service.http;

import com.amazon.clouddrive.library.android.AndroidDevice;
import com.amazon.clouddrive.library.utils.Log;
import com.amazon.identity.auth.device.api.AuthenticationMethod;

import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Account Create Operation
 */
public class CreateAccountOperation extends
        SennaHttpClient.AbstractSennaHttpPutMessage<Void> {
    private static final String TAG = "CreateAccountOperation";

    /**
     * The Senna command that we send.
     */
    private static final String REQUEST_URI = "account/create/CUSTOMER_ID?";

    /**
     * The URI API path
     */
    private final String apiPath;

    /**
     * The query arguments for the URL, without the host and API path
     */
    private String urlArguments;

    /**
     * Sets up the query arguments for the URL.
     *
     * @param apiPath The base API path
     * @param authMethod The Authentication Method
     * @param touVersion The version of Terms of Use that the user has agreed to.
     * @throws InvalidParameterException
     */
    public CreateAccountOperation(String apiPath, AuthenticationMethod authMethod,
        String touVersion) throws InvalidParameterException {
        super(authMethod);
        this.apiPath = apiPath;
        try {
            // The version is URL-encoded into the query, so spaces become '+'. For example, "1.0
            // beta" becomes "termsOfUse=1.0+beta".
            urlArguments = "termsOfUse=" + (URLEncoder.encode(touVersion, "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            // Java requires UTF-8 support, so this branch is not expected to run.
            throw new InvalidParameterException("Failed to encode create account URL", e);
        }
    }

    @Override
    protected JSONObject getRequestBody() throws TerminalException {
        JSONObject jsonBody = new JSONObject();
        try {
            JSONObject jsonDeviceId = new JSONObject();
            jsonDeviceId.put("deviceType", AndroidDevice.getInstance().getDeviceTypeId());
            jsonDeviceId.put("deviceSerialNumber", AndroidDevice.getInstance().getDeviceId());
            jsonBody.put("deviceId", jsonDeviceId);
        } catch (JSONException e) {
            throw new TerminalException(e);
        }
        return jsonBody;
    }

    @Override
    protected URI getURI() {
        // REQUEST_URI already ends with '?', so urlArguments must be the bare query with no
        // leading '?'.
        return URI.create(apiPath + REQUEST_URI + urlArguments);
    }

    /**
     * Processes the response from account create
     */
    @Override
    protected Void buildResponse(JSONObject response) {
        // The response body is ignored. Reaching this method means the call succeeded, and null is
        // the only Void value.
        Log.v(TAG, "Senna Account Create Succeeded");
        return null;
    }

    @Override
    public String toString() {
        return "CreateAccountOperation [urlArguments=" + urlArguments + "]";
    }
}
