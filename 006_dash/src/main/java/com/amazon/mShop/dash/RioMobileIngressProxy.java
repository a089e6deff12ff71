/*
 * Wraps a mobile ingress web service behind one process-wide instance. Its constructor reads the
 * endpoint and marketplace id from configuration and builds a single HTTP client with 5-second
 * timeouts. Each public call builds a JSON body or a query map, turns path segments into a URI
 * with getUri, and hands off to doPostRequest or doGetRequest; both funnel into doRequest.
 * doRequest adds the JSON content type, the request id and a freshly fetched access token,
 * executes the call and parses the body as JSON. It throws when the response carries an error-type
 * header, so callers see failures as exceptions rather than callbacks.
 */
package com.amazon.mShop.dash;

import android.content.Context;
import android.net.Uri;
import android.text.format.DateUtils;
import android.util.Log;

import com.amazon.mShop.platform.AndroidPlatform;
import com.amazon.mShop.sso.SSOUtil;
import com.amazon.mShop.util.ConfigUtils;

import java.io.IOException;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.ParseException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Proxies calls to the backend mobile ingress service.
 *
 * Rather than a bunch of callbacks, this proxy just throws exceptions up.
 *
 */
public class RioMobileIngressProxy {

    private static final String TAG = RioMobileIngressProxy.class.getSimpleName();
    /**
     * Built eagerly when the class loads, so the platform's application context must already be
     * available the first time any member of this class is touched.
     */
    private static final RioMobileIngressProxy INSTANCE = new RioMobileIngressProxy();

    private final String MOBILE_INGRESS_SERVICE_ENDPOINT;
    private final String MARKETPLACE_ID;
    /**
     * Shared by every request made through this instance; it is created once in the constructor
     * with connect and read timeouts already set.
     */
    private final HttpClient HTTP_CLIENT;

    /**
     * Creates a token with a POST to the tokens path and returns the parsed JSON reply. The
     * request id comes from the caller and is sent as a header, not in the body.
     */
    public JSONObject createTemporaryRegistrationToken(final String requestId, final Date expirationDate) throws Exception {
        // Double-brace initialization builds an anonymous JSONObject subclass, and a failing put
        // throws out of this method.
        JSONObject message = new JSONObject() {{
            put("marketplaceId", MARKETPLACE_ID);
            // Epoch milliseconds divided by 1000 give whole seconds, and any remainder is
            // truncated; for example, 1,700,000,000,999 ms is sent as 1700000000.
            put("expiresAt", expirationDate.getTime() / DateUtils.SECOND_IN_MILLIS);
            put("clientType", "mShopAndroid");
        }};
        Uri uri = getUri("tokens");

        Log.d(TAG, "Sending POST to " + uri.toString());
        Log.d(TAG, "With content: " + message.toString());

        return doPostRequest(uri, requestId, message);
    }

    /**
     * Queries token status with a GET. The marketplace id and token prefix travel as query
     * parameters rather than in a body.
     */
    public JSONObject getTemporaryRegistrationTokenStatus(final String requestId, final String tokenPrefix) throws Exception {
        Map<String, String> queryParams = new HashMap<String, String>() {{
            put("marketplaceId", MARKETPLACE_ID);
            put("tokenPrefix", tokenPrefix);
        }};

        // The order of query parameters in the URI follows HashMap iteration, not the order of the
        // puts above.
        Uri uri = getUri(queryParams, "tokens");

        Log.d(TAG, "Sending GET to " + uri.toString());

        return doGetRequest(uri, requestId);
    }

    /**
     * Sends the registration logs to the mobile ingress service. Nothing is returned; a failure is
     * logged and thrown as a RuntimeException, so the caller can keep the log that was not sent.
     *
     * @param registrationStatus - Status of the entire registration
     * @param logVersion - version of the log file structure
     * @param logContents - logs that need to be sent
     */
    public void logRegistrationStatus(final String registrationStatus, final String logVersion, final String logContents){
        try {
            Log.d(TAG, "Trying to send logs MP : " + MARKETPLACE_ID +" RS: "+ registrationStatus + " logContents:" + logContents);
            JSONObject message = new JSONObject() {{
                put("marketplaceId", MARKETPLACE_ID);
                put("registrationStatus", registrationStatus);
                put("logVersion", logVersion);
                put("logContents", logContents);
            }};

            Uri uri = getUri("log");

            Log.d(TAG, "Sending POST to " + uri.toString());
            Log.d(TAG, "With content: " + message.toString());

            // Uses the overload that generates a random request id, since this method takes none.
            doPostRequest(uri, message);
            Log.d(TAG, "Publishing logs succeeded");
        } catch (Exception e) {
            Log.d(TAG, "Failed to publish log to mobile ingress", e);
            // the caller keeps a log that could not be sent
            throw new RuntimeException(e);
        }
    }

    public static RioMobileIngressProxy getInstance() {
        return INSTANCE;
    }

    /**
     * Private, so getInstance is the only way to obtain the proxy; configuration is read once here
     * and kept for the life of the process.
     */
    private RioMobileIngressProxy() {
        Context context = AndroidPlatform.getInstance().getApplicationContext();
        MOBILE_INGRESS_SERVICE_ENDPOINT = ConfigUtils.getString(context, R.string.config_dash_mobile_ingress_service_endpoint);
        MARKETPLACE_ID = ConfigUtils.getString(context, R.string.config_marketplace_obfuscated_id);

        Log.d(TAG, "Endpoint: " + MOBILE_INGRESS_SERVICE_ENDPOINT);
        Log.d(TAG, "Marketplace Id: " + MARKETPLACE_ID);

        HttpParams params = new BasicHttpParams();
        // Both values are milliseconds: 5 s to establish a connection, and 5 s of socket
        // inactivity before a read times out.
        HttpConnectionParams.setConnectionTimeout(params, 5000);
        HttpConnectionParams.setSoTimeout(params, 5000);

        HTTP_CLIENT = new DefaultHttpClient(params);
    }

    /**
     * Shortcut for URIs that need no query parameters.
     */
    private Uri getUri(String... pathSegments) {
        return getUri(new HashMap<String, String>(), pathSegments);
    }

    /**
     * Path segments are appended after the endpoint's own path in the given order, then each map
     * entry becomes a query parameter. For an endpoint path /v1 and the segment tokens, the result
     * path is /v1/tokens.
     */
    private Uri getUri(Map<String, String> queryParameters, String... pathSegments) {
        Uri uri = Uri.parse(MOBILE_INGRESS_SERVICE_ENDPOINT);
        Uri.Builder builder = uri.buildUpon();
        for (String pathSegment : pathSegments) {
            builder.appendPath(pathSegment);
        }
        for (Map.Entry<String, String> entry : queryParameters.entrySet()) {
            builder.appendQueryParameter(entry.getKey(), entry.getValue());
        }
        return builder.build();
    }

    private static JSONObject getJsonFromResponse(HttpResponse response) throws ParseException, IOException, JSONException {
        // Reads the whole response body as UTF-8 text; that text must be a JSON object or a
        // JSONException is thrown.
        String entityContent = EntityUtils.toString(response.getEntity(), "UTF-8");
        Log.d(TAG, "Got response: " + entityContent);
        return new JSONObject(entityContent);
    }

    /**
     * The HTTP status code is not inspected; only the error-type header decides failure. The body
     * is parsed before that check, so a non-JSON body fails with a parse error instead of the
     * service error.
     */
    private JSONObject doRequest(HttpUriRequest request, String requestId) throws Exception {
        request.setHeader("Content-type", "application/json");
        request.setHeader("X-Amzn-RequestId", requestId);
        // Fetched on every request, so each call uses whatever token SSOUtil returns at that
        // moment.
        String accessToken = SSOUtil.getAccessToken();
        request.setHeader("X-Amzn-Access-Token", accessToken);

        HttpResponse response = HTTP_CLIENT.execute(request);

        JSONObject jsonResp = getJsonFromResponse(response);

        Header errorType = response.getFirstHeader("x-Amzn-ErrorType");
        if (errorType != null) {
            String errorMessage = errorType.getValue();
            // A __type field in the body, when present, replaces the header value in the exception
            // message.
            if (jsonResp.has("__type")) {
                errorMessage = jsonResp.optString("__type");
            }
            throw new Exception("Error communicating with RioMobileIngress: " + errorMessage + "\n " + jsonResp);
        }

        return jsonResp;
    }

    private JSONObject doPostRequest(Uri uri, JSONObject message) throws Exception {
        // A random UUID gives each call through this overload a distinct request id.
        return doPostRequest(uri, UUID.randomUUID().toString(), message);
    }

    private JSONObject doGetRequest(Uri uri, String requestId) throws Exception {
        HttpGet request = new HttpGet(uri.toString());
        return doRequest(request, requestId);
    }

    private JSONObject doPostRequest(Uri uri, String requestId, JSONObject message) throws Exception {
        HttpPost request = new HttpPost(uri.toString());
        request.setEntity(new StringEntity(message.toString(), "UTF-8"));
        return doRequest(request, requestId);
    }
}
