/*
 * Links a device to an account through DeviceMaster. The credentials become a form-encoded HTTPS
 * request whose endpoint, port and path come from Configuration. The reply body is parsed by a
 * DeviceMasterLinkDeviceResponse, and the method returns the token and private key or throws an
 * AuthenticationFailedException carrying the numeric error code. getInstance hands out one shared
 * instance.
 */
package com.amazon.clouddrive.device.account.auth;

import com.amazon.clouddrive.device.account.Credentials;
import com.amazon.clouddrive.device.account.DeviceMasterErrorResponse;
import com.amazon.clouddrive.device.account.ErrorResponse;
import com.amazon.clouddrive.device.account.LinkDeviceResponse;
import com.amazon.clouddrive.device.config.Configuration;
import com.amazon.clouddrive.device.net.AbstractHttpClient;
import com.amazon.clouddrive.device.net.HttpRequestBuilder;
import com.amazon.clouddrive.device.net.SimpleHttpClient;

import java.util.HashMap;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.xmlpull.v1.XmlPullParser;

/**
 * An implementation of {@link AuthClient} that links devices through DeviceMaster.
 * 
 * @see DeviceMasterErrorResponse
 * 
 */
public class DeviceMasterAuthClient extends AuthClient {

    private static final Logger logger = LoggerFactory.getLogger(DeviceMasterAuthClient.class);
    /**
     * Created on the first getInstance call and reused afterwards.
     */
    private static AuthClient sInstance;

    public static AuthClient getInstance() {
        if (sInstance == null) {
            sInstance = new DeviceMasterAuthClient();
        }
        return sInstance;
    }

    @Override
    public AuthClient.AuthTokenObject linkDevice(Credentials credentials) throws AuthClient.AuthenticationFailedException, AbstractHttpClient.HttpClientException {
        // Each call builds a new request and a new SimpleHttpClient, so link attempts share no
        // request state.
        HttpRequestBuilder builder = buildAuthHttpRequest(credentials);
        SimpleHttpClient client = new SimpleHttpClient();
        AbstractHttpClient<String> httpResponse = client.execute(builder);
        String responseBody = httpResponse.getResult();

        // Parsing happens in the constructor, so succeeded can be checked straight away.
        LinkDeviceResponse response = new DeviceMasterLinkDeviceResponse(responseBody);
        if (!response.succeeded()) {
            logger.error("authentication failed: " + responseBody);
            // A failed parse leaves an error in place. Its code is either a table value, such as 2
            // for device_already_registered, or -1.
            int errorCode = response.getError().getErrorCode();
            throw new AuthenticationFailedException("error code " + String.valueOf(errorCode));
        }

        // Both values come from the same parsed reply. The key is the text of the
        // device_private_key element.
        return new AuthTokenObject(response.getDeviceToken(), response.getPrivateKey());
    }

    protected HttpRequestBuilder buildAuthHttpRequest(Credentials credentials) {
        Map<String, String> data = new HashMap<String, String>();
        // The five form keys are filled from the credentials exactly as given.
        data.put("email", credentials.getEmailAddress()); 
        data.put("password", credentials.getPassword());
        data.put("deviceType", credentials.getDeviceType());
        data.put("deviceSerialNumber", credentials.getDeviceId());
        data.put("deviceName", credentials.getDeviceName());
        
        Map<String, String> headers = new HashMap<String, String>();
        headers.put("Content-Type", "application/x-www-form-urlencoded; charset=UTF8");
        
        // Endpoint and path have no default here. The port falls back to 443 when firsProxy.port
        // is not set.
        Configuration config = Configuration.getInstance();
        String endPoint = config.getString("firsProxy.endPoint");
        int port = config.getInteger("firsProxy.port", 443);
        String path = config.getString("firsProxy.path");

        HttpRequestBuilder builder = new HttpRequestBuilder(endPoint, port, path);
        // The map is encoded into the body, matching the form-urlencoded Content-Type header set
        // above.
        builder.setBody(HttpRequestBuilder.mapToQueryArguments(data));
        builder.setHeaders(headers);
        builder.setUseHttps(true);
        builder.setMethod(1);
        return builder;
    }

    public static class DeviceMasterLinkDeviceResponse extends LinkDeviceResponse {
        /**
         * These tag names carry the token and key in a successful reply. They are static
         * constants, so they are usable while the superclass constructor is still parsing.
         */
        private static final String RESPONSE_NODE_ADP_TOKEN = "adp_token";
        private static final String RESPONSE_NODE_PRIVATE_KEY = "device_private_key";

        public DeviceMasterLinkDeviceResponse(String result) {
            super(result);
        }

        @Override
        protected ErrorResponse getErrorResponse(XmlPullParser parser) {
            // A null parser means no error element was read. The error is then built without a
            // code string and reads as -1.
            if (parser == null) {
                return new DeviceMasterErrorResponse();
            }
            return new DeviceMasterErrorResponse(parser);
        }

        @Override
        protected String getDeviceTokenNodeName() {
            return RESPONSE_NODE_ADP_TOKEN;
        }

        @Override
        protected String getPrivateKeyNodeName() {
            return RESPONSE_NODE_PRIVATE_KEY;
        }

    }

}
