/*
 * Builds signed GET URLs for PISA product-details and barcode-search requests, and sends them
 * through a shared Volley queue that parses each reply into the given response class. getAuthUrl
 * appends application, username and an MD5-based token, built from the static credentials, to a
 * request's path and query. The token is cached until it expires. Null or FAILURE replies reach
 * the subscriber's onError and all others reach onCompleted. Credentials and the queue are static,
 * so they must be set before requests are sent.
 */
package com.a9.pisa;

import android.content.Context;

import com.a9.pisa.details.PISAProductDetailsRequest;
import com.a9.pisa.details.PISAProductDetailsResponse;
import com.a9.pisa.gson.GsonRequest;
import com.a9.pisa.logging.PISALog;
import com.a9.pisa.search.PISASearchBarcodeRequest;
import com.a9.pisa.search.PISASearchBarcodeResponse;
import com.a9.pisa.subscriber.PISAResultSubscriber;
import com.a9.pisa.util.Expirable;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;

import java.net.URISyntaxException;
import java.security.MessageDigest;
import java.util.Locale;

/**
 * Singleton. Manages PISA requests.
 */

public class PISAManager {

    private static final String TAG = "PisaManager";

    private static PISAManager sInstance;

    private static String sUsername = "";
    private static String sSecret = "";
    private static String sApplication = "";
    private static AuthToken sAuthToken = null;

    private static String sBaseUrl = "https://match-visualsearch.example";

    /**
     * Holds the token text, which already ends with its '&ts=' timestamp, together with the expiry
     * window passed to Expirable.
     */
    private class AuthToken extends Expirable {
        private String authToken;

        public AuthToken(String authToken) {
            // Token is valid for 15 minutes
            super(900000);
            this.authToken = authToken;
        }

        public String getToken() {
            return authToken;
        }
    }

    /**
     * Runs only on the first getInstance call, and it stops and replaces any queue set earlier, so
     * a custom queue takes effect only if it is set after getInstance.
     */
    private PISAManager(Context context) {
        setCustomRequestQueue(Volley.newRequestQueue(context));
    }

    /**
     * Stops the previous queue, if any, before installing the new one. The queue stays null until
     * this method or getInstance runs, and sendPisaRequest needs it set.
     */
    public static void setCustomRequestQueue(RequestQueue requestQueue) {
        if(sRequestQueue != null) {
            sRequestQueue.stop();
        }
        sRequestQueue = requestQueue;
    }

    private static RequestQueue sRequestQueue = null;

    /**
     * Creates the single instance lazily; the context is used only on the first call and is
     * ignored afterwards.
     */
    public static PISAManager getInstance(Context context) {
        // Return the instance
        if (sInstance == null)
            sInstance = new PISAManager(context);

        return sInstance;
    }

    private String getQueryUrl(PISARequest request) throws URISyntaxException {
        return getAuthUrl(request.getUrlPath(), request.getUrlQuery());
    }

    /**
     * A reply counts as failed only when it is null or its status equals FAILURE ignoring case;
     * any other status, including null, counts as success.
     */
    private boolean didErr(PISAResponse response) {
        if (response == null) {
            return true;
        } else if ("FAILURE".equalsIgnoreCase(response.getStatus())) {
            if (response.getMessage() != null)
                PISALog.e(TAG, response.getMessage());
            return true;
        } else {
            return false;
        }
    }

    /**
     * A null subscriber is only logged, and a null request is reported through onError. Exceptions
     * while building the URL or queuing, for example when no queue is set, are only logged and
     * give the subscriber no callback.
     */
    private <RequestType extends PISARequest, ResponseType extends PISAResponse> void sendPisaRequest(
            final PISAResultSubscriber<ResponseType> subscriber,
            RequestType request,
            final Class<ResponseType> responseTypeClass) {
        if (subscriber == null) {
            PISALog.e(TAG, "Null subscriber given.");
            return;
        }
        if (request == null) {
            PISALog.e(TAG, "Null request given.");
            subscriber.onError(new Exception("Null request given."));
            return;
        }

        try {
            String url = getQueryUrl(request);
            sRequestQueue.add(new GsonRequest<>(
                    Request.Method.GET,
                    url,
                    responseTypeClass,
                    null,
                    new Response.Listener<ResponseType>() {
                        @Override
                        public void onResponse(ResponseType response) {
                            if (didErr(response)) {
                                // For a FAILURE reply the exception message is the reply's code,
                                // not its message text.
                                subscriber.onError(new Exception(response == null ? "Null response" : response.getCode()));
                            } else {
                                subscriber.onCompleted(response);
                            }
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    subscriber.onError(new Exception(error.getMessage()));
                }
            }
            ));
        } catch (Exception e) {
            PISALog.e(TAG, e.toString());
        }
    }

    public void sendProductDetailsRequest(
            final PISAResultSubscriber<PISAProductDetailsResponse> subscriber,
            PISAProductDetailsRequest request) {
        sendPisaRequest(subscriber, request, PISAProductDetailsResponse.class);
    }

    public void sendBarcodeSearchRequest(
            final PISAResultSubscriber<PISASearchBarcodeResponse> subscriber,
            PISASearchBarcodeRequest request) {
        sendPisaRequest(subscriber, request, PISASearchBarcodeResponse.class);
    }

    /**
     * Method to create authenticated PISA url. It includes query strings of application,
     * username and authToken.
     *
     * @param pathType        pathType to be called.
     * @param reqParams       url query to be called.
     * @return                the authenticated url which will be sent to PISA servers.
     * @throws URISyntaxException
     */
    String getAuthUrl(String pathType, String reqParams) throws URISyntaxException {
        StringBuilder sb = new StringBuilder();
        // Example: path '/product' and query 'asins=X,' give base +
        // '/pisa/product?asins=X,&application=A&username=U&authtoken=<hash>&ts=<seconds>'.
        // Application and username are inserted without encoding.
        sb.append(sBaseUrl)
                .append("/pisa")
                .append(pathType)
                .append("?")
                .append(reqParams == null ? "" : reqParams)
                .append(String.format("&application=%s&username=%s&authtoken=%s", getApplication(), getUsername(),
                        genAuthToken(getTimestampInEpochSeconds())));
            return sb.toString();
    }

    private String genAuthToken(String timeStamp) {
        // A new token is built only when none exists or the cached one has expired. Otherwise the
        // timeStamp argument is unused and the cached token keeps its original ts, even if the
        // credentials have changed since.
        if (sAuthToken == null || sAuthToken.isExpired()) {
            StringBuilder sb = new StringBuilder();
            // Secret, username, application and timestamp are joined with no separators, so this
            // order fixes the digest.
            sb.append(getSecret())
                    .append(getUsername())
                    .append(getApplication())
                    .append(timeStamp);
            String authTokenString = getMD5FromString(sb.toString()) + "&ts=" + timeStamp;
            sAuthToken = new AuthToken(authTokenString);
        }
        return sAuthToken.getToken();
    }

    private String getTimestampInEpochSeconds() {
        // Gives the current epoch seconds plus a random 0 to 4, because (int)(Math.random()*5)
        // truncates a value in [0,5).
        return "" + (System.currentTimeMillis() / 1000L + (int) (Math.random() * 5));
    }

    private String getMD5FromString(String authStr) {
        String s;
        try {
            MessageDigest m = MessageDigest.getInstance("MD5");
            byte[] b = m.digest(authStr.getBytes("UTF-8"));
            s = "";
            for (int i = 0; i < b.length; i++) {
                // Adding 0x100 forces three hex digits, so substring(1) keeps a zero-padded pair:
                // byte 0x0A gives 266, then '10a', then '0A'. The result is 32 uppercase hex
                // characters.
                s += Integer.toString((b[i] & 0xff) + 0x100, 16).substring(1).toUpperCase(Locale.US);
            }
        } catch (Exception e) {
            throw new IllegalStateException("Unable to compute auth token digest", e);
        }

        return s;
    }

    private String getUsername() {
        return sUsername;
    }

    public static String getApplication() {
        return sApplication;
    }

    private String getSecret() {
        return sSecret;
    }

    /**
     * Changes to the username or application show in URLs at once, but they reach the token only
     * after the cached one expires.
     */
    public static void setUsername(String username) {
        sUsername = username;
    }

    public static void setApplication(String application) {
        sApplication = application;
    }

    public static void setSecret(String secret) {
        sSecret = secret;
    }
}
