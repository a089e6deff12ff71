/*
 * Holds one device's credentials and auth token object and uses them to sign and send Clouddrive
 * service requests, returning the parsed JSON reply. getServiceResponse builds a signed request
 * from the body arguments, the credentials and the token's device token and private key, runs it
 * on a new JsonHttpClient, and turns an "Error" member in the reply into a thrown exception
 * through the base class's getException. Both fields can be replaced or cleared at any time and
 * are read again on each request, so setters and clear methods affect the next call.
 */
package com.amazon.clouddrive.device.client.http;

import com.amazon.clouddrive.device.account.Credentials;
import com.amazon.clouddrive.device.account.auth.AuthClient;
import com.amazon.clouddrive.device.client.DeviceId;
import com.amazon.clouddrive.device.exception.CloudDriveException;
import com.amazon.clouddrive.device.net.HttpRequestBuilder;
import com.amazon.clouddrive.device.net.JsonHttpClient;
import com.amazon.clouddrive.device.net.clouddrive.RequestUtil;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * This class contains the HTTP client code used to access the Amazon Clouddrive service.
 * This class handles credentials required to make Amazon Clouddrive requests.
 */
public class CloudDriveHttpClient extends CloudDriveHttpClientBase {
    private static final Logger logger = LoggerFactory.getLogger(CloudDriveHttpClient.class);

    /**
     * Supplies device type and id; becomes null after clearCredentials, a case that hasCredentials
     * and getDeviceId check for.
     */
    private Credentials credentials;
    /**
     * Its mDeviceToken and mPrivateKey sign every request in getServiceResponse, so it must be set
     * before that method is called.
     */
    private AuthClient.AuthTokenObject authTokenObject;

    /**
     * Credentials must be non-null here, because the debug log reads their device type and id.
     */
    public CloudDriveHttpClient(Credentials credentials, AuthClient.AuthTokenObject authTokenObject) {
        this.credentials = credentials;
        this.authTokenObject = authTokenObject;
        logger.debug("In CloudDriveHttpClient(): device type: {}, device id: {}",
                credentials.getDeviceType(), credentials.getDeviceId());
    }

    public boolean hasCredentials() {
        return credentials != null;
    }

    /**
     * Returns the token object itself rather than a boolean; null means none was given or it was
     * cleared.
     */
    public AuthClient.AuthTokenObject hasAuthTokenObject() {
        return authTokenObject;
    }

    public Credentials getCredentials() {
        return credentials;
    }

    /**
     * Needs a non-null argument for the same logging reason; use clearCredentials to unset.
     */
    public void setCredentials(Credentials credentials) {
        this.credentials = credentials;
        logger.debug("In setCredentials(): device type: {}, device id: {}",
                credentials.getDeviceType(), credentials.getDeviceId());
    }

    public AuthClient.AuthTokenObject getAuthTokenObject() {
        return authTokenObject;
    }

    public void setAuthTokenObject(AuthClient.AuthTokenObject authTokenObject) {
        this.authTokenObject = authTokenObject;
    }

    /**
     * Afterwards hasCredentials is false and getDeviceId returns a DeviceId with both parts null.
     */
    public void clearAll() {
        clearCredentials();
        clearAuthTokenObject();
    }

    public void clearCredentials() {
        credentials = null;
    }

    public void clearAuthTokenObject() {
        authTokenObject = null;
    }

    /**
     * Static so callers can read the 32768 block size without a client instance.
     */
    public static int getBlockSize() {
        return 32768;
    }

    @Override
    public DeviceId getDeviceId() {
        // Falls back to a DeviceId with null type and id instead of throwing when credentials were
        // cleared.
        return credentials != null
                ? new DeviceId(credentials.getDeviceType(), credentials.getDeviceId())
                : new DeviceId(null, null);
    }

    @Override
    public JSONObject getServiceResponse(Map<String, String> bodyArgs) throws CloudDriveException {
        HttpRequestBuilder request = RequestUtil.createAwsRequest(bodyArgs,
                credentials, authTokenObject.mDeviceToken, authTokenObject.mPrivateKey);

        JsonHttpClient client = new JsonHttpClient();
        client.execute(request);
        JSONObject serviceRes = client.getResult();
        logger.debug("Service response string: {}", serviceRes.toString());

        try {
            // A reply can arrive and still report a failure; the "Error" object is mapped to a
            // CloudDriveException subtype and thrown rather than returned.
            if (serviceRes.has("Error")) {
                throw getException(serviceRes.getJSONObject("Error"));
            } else {
                return serviceRes;
            }
        } catch (JSONException e) {
            throw new CloudDriveException(e);
        }
    }
}
