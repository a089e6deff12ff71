/*
 * Builds authenticated HTTP requests for a remote service, runs them, and turns each response into
 * parsed JSON or a typed exception. Each public factory method wraps a message object in an
 * HttpOperation. Calling get() on it builds the request, checks connectivity, attaches an access
 * token and user-agent, sends it to the current endpoint's host, and passes the parsed JSON to the
 * message's buildResponse. Status codes drive shared counters: 5xx responses raise a server-error
 * count that is reported to the network delegate, 401 responses count toward a forced sign-out,
 * and a 200 clears both. The endpoint is saved to shared preferences, restored at construction,
 * and fetched again in the background when a newly set one lacks a host or path.
 */
package com.amazon.clouddrive.library.service.http;

import android.content.Context;

import com.amazon.clouddrive.device.config.Configuration;
import com.amazon.clouddrive.library.CloudDriveLibrary;
import com.amazon.clouddrive.library.device.DeviceStateManager;
import com.amazon.clouddrive.library.device.receivers.NetworkStateReceiverDelegate;
import com.amazon.clouddrive.library.device.receivers.NetworkStateReceiverProxy;
import com.amazon.clouddrive.library.display.CloudDriveUploadFragment;
import com.amazon.clouddrive.library.identity.AuthErrorException;
import com.amazon.clouddrive.library.identity.BlockingTokenAccessor;
import com.amazon.clouddrive.library.identity.ForceUpdateException;
import com.amazon.clouddrive.library.identity.IdentityException;
import com.amazon.clouddrive.library.identity.IdentityManager;
import com.amazon.clouddrive.library.identity.NonRetryableIdentityException;
import com.amazon.clouddrive.library.identity.RetryableIdentityException;
import com.amazon.clouddrive.library.model.MediaType;
import com.amazon.clouddrive.library.model.ObjectID;
import com.amazon.clouddrive.library.model.TermsOfUse;
import com.amazon.clouddrive.library.service.upload.UploadChunk;
import com.amazon.clouddrive.library.utils.HttpUtils;
import com.amazon.clouddrive.library.utils.Log;
import com.amazon.clouddrive.library.utils.NetworkExecutor;
import com.amazon.identity.auth.device.api.AuthenticatedHttpGet;
import com.amazon.identity.auth.device.api.AuthenticatedHttpPost;
import com.amazon.identity.auth.device.api.AuthenticatedHttpPut;
import com.amazon.identity.auth.device.api.AuthenticationAwareHttpClient;
import com.amazon.identity.auth.device.api.AuthenticationMethod;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.GZIPInputStream;

import org.apache.http.Header;
import org.apache.http.HeaderElement;
import org.apache.http.HttpEntity;
import org.apache.http.HttpRequest;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.StatusLine;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpEntityEnclosingRequestBase;
import org.apache.http.entity.StringEntity;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implementation of SennaClient that uses an HTTP client.
 */
public class SennaHttpClient implements SennaClient {

    private static final String TAG = "SennaHttpClient";


    /**
     * Ceiling for errorCount. incrementErrorCount stops counting at this value, so the delegate is
     * told "exceeded" once per run of server errors, not on every later failure.
     */
    private static final int MAX_ERROR_COUNT_LIMIT = 5;
    /**
     * Number of 401 responses, counted until a 200 clears them, that forces a sign-out. A value of
     * 5 means the fifth 401 signs out and the first four only throw InvalidAuthTokenException.
     */
    private static final int MAX_INVALID_TOKEN_ERROR_COUNT = 5;
    private static final String THROTTLING_EXCEPTION = "ThrottlingException";
    private static final String STORAGE_LIMIT_EXCEPTION = "StorageLimitError";
    private static final String CUSTOMERID_EXCEPTION = "CustomerIdError";
    /**
     * Response header whose first value parseAndThrowException matches, by substring, against the
     * error-type constants above.
     */
    private static final String CORAL_EXCEPTION_HEADER = "x-amzn-ErrorType";
    private static final String INVALID_TOKEN_ERROR = "InvalidTokenError";

    /**
     * Count of 5xx responses since the last 200. It is read and written only inside synchronized
     * methods, because requests may run on several threads.
     */
    private int errorCount = 0;
    private int invalidTokenErrorCount = 0;

    /**
     * Not final, because the connectivity listener swaps in a new instance. executeRequest reads
     * the field at call time, so a request already running keeps the instance it started with.
     */
    private HttpClient httpClient;
    /**
     * Supplies the host for every request at execution time, and the path that factory methods
     * pass into messages when they build them.
     */
    private Endpoint endpoint;
    private final Context context;
    private final NetworkStateReceiverProxy networkManager;

    private static final String PREF_KEY_ENDPOINT_URL = "endpointUrl";
    private static final String PREF_KEY_ENDPOINT_USER_DOMAIN = "endpointUserDomain";
    /**
     * Set to null in the constructor and not assigned anywhere else in this class. Every message
     * is therefore built with a null authentication method.
     */
    private AuthenticationMethod oauthMethod;


    /**
     * Builds the first HTTP client and registers for connectivity changes before loading the saved
     * endpoint. onAccountChanged runs last, once every field has been set.
     */
    public SennaHttpClient(final Context context, final DeviceStateManager deviceStateManager) {
        this.context = context;
        httpClient = createAuthenticatedHttpClient(context);

        // Request a recreation of the HTTP client when the network state changes
        networkManager = deviceStateManager.getNetworkManager();
        ((NetworkStateReceiverDelegate) networkManager.getDelegate()).addOnConnectivityChangedListener(new NetworkStateReceiverDelegate.OnConnectivityChanged() {
            @Override
            public void onNetworkConnectionStatusChanged(NetworkStateReceiverDelegate.ConnectionStatus status) {
                // Runs on every connectivity change, whether connecting or disconnecting, and
                // replaces the client so that later requests start from a client created under the
                // new network state.
                httpClient = createAuthenticatedHttpClient(context);
            }
        });
        // Mode 0 is Context.MODE_PRIVATE, the mode setEndpoint uses when it writes these same
        // keys.
        String endpointUrl = context.getSharedPreferences("CDUploadLibSharedPrefs", 0).getString(PREF_KEY_ENDPOINT_URL, null);
        String userDomain = context.getSharedPreferences("CDUploadLibSharedPrefs", 0).getString(PREF_KEY_ENDPOINT_USER_DOMAIN, null);
        // Both saved values must be present to restore the endpoint. validateEndpoint clears only
        // the URL key, which is enough to make the next construction fall back to the default
        // Endpoint.
        if (endpointUrl != null && userDomain != null) {
            endpoint = new Endpoint(endpointUrl, userDomain, false);
        } else {
            endpoint = new Endpoint();
        }
        oauthMethod = null;
        onAccountChanged();
    }

    /**
     * Called for each 5xx response. The counter climbs 1, 2, 3, 4, 5 and then holds, and notifies
     * with true only on the step that reaches 5.
     */
    private synchronized void incrementErrorCount() {
        if (errorCount < MAX_ERROR_COUNT_LIMIT) {
            errorCount++;
            if (errorCount >= MAX_ERROR_COUNT_LIMIT) {
                notifyErrorCountChanged(true);
            }
        }
    }

    /**
     * Called after each 200 response. It notifies false only when errorCount was nonzero, so a
     * streak of successes does not repeat the notification. It also clears the invalid-token
     * streak, which this method never reports.
     */
    private synchronized void resetErrorCount() {
        if (errorCount != 0) {
            errorCount = 0;
            notifyErrorCountChanged(false);
        }
        if (invalidTokenErrorCount != 0) {
            invalidTokenErrorCount = 0;
        }
    }

    /**
     * Forwards the threshold state to the network delegate, the same object the constructor
     * registered the connectivity listener on.
     */
    private synchronized void notifyErrorCountChanged(boolean exceeded) {
        ((NetworkStateReceiverDelegate) networkManager.getDelegate()).updateErrorCount(exceeded);
    }

    /**
     * Always ends by throwing. The fourth 401 in a row throws InvalidAuthTokenException, while the
     * fifth signs out, resets the counter and throws TerminalException, so callers can tell a
     * retryable token failure from a final one.
     */
    private synchronized void handleInvalidTokenError() throws TerminalException, InvalidAuthTokenException {
        /**
         * To Avoid unnecessary signouts,After 5 consecutive InvalidAccessTokenException errors response from server
         * the customer is signed out on device.
         */
        invalidTokenErrorCount++;
        // The counter is reset before the throw, so after a sign-out a fresh session needs five
        // new 401 responses to trigger another one.
        if (invalidTokenErrorCount >= MAX_INVALID_TOKEN_ERROR_COUNT) {
            final IdentityManager identityManager = CloudDriveLibrary.getInstance().getIdentityManager();
            identityManager.signOut();
            invalidTokenErrorCount = 0;
            throw new TerminalException("Max invalid token errors reached");
        }

        throw new InvalidAuthTokenException("Encountered Invalid/Expired token");
    }

    /**
     * Wraps the configured base client in AuthenticationAwareHttpClient, which executes the
     * AuthenticatedHttpGet, Post and Put requests that the message classes build.
     */
    private HttpClient createAuthenticatedHttpClient(Context context) {
        return new AuthenticationAwareHttpClient(HttpUtils.createHttpClient(context));
    }

    /**
     * The request is stored on the message before any check can fail, so message.request is
     * replaced on every call. Calling HttpOperation.get() again therefore rebuilds the request and
     * fetches a fresh token.
     */
    public JSONObject executeOperation(final AbstractSennaHttpMessage<?> message) throws TerminalException, TransientException {
        //      1) build request;
        //      2) check network;
        //      3) get token;
        //      4) execute request;

        // 1) build request;
        message.request = message.buildRequest();

        // 2) check network;
        final NetworkStateReceiverDelegate networkManager = (NetworkStateReceiverDelegate) this.networkManager.getDelegate();
        // Checked before the token is fetched, so an offline device fails fast with
        // NoNetworkException instead of blocking in the token accessor.
        if (!networkManager.isNetworkConnected()) {
            throw new NoNetworkException();
        }
        // The accessor blocks the calling thread until a token or an error arrives, so this method
        // must not run on a thread that cannot block.
        final BlockingTokenAccessor blockingTokenAccessor = new BlockingTokenAccessor(context);

        // 3) get token;
        final IdentityManager identityMgr = CloudDriveLibrary.getInstance().getIdentityManager();
        final String accessToken;

        try {
            // Each identity error is mapped either to TransientException, meaning the request may
            // be retried, or to TerminalException, sometimes after signing out. The AuthError and
            // ForceUpdate cases end the session.
            accessToken = blockingTokenAccessor.getAccessToken();

        } catch (AuthErrorException e) {
            // When the current locale no longer belongs to the auth pool, the error is reported as
            // an auth-pool change and the user is not signed out. Only an auth error within the
            // same pool causes a sign-out.
            if (!identityMgr.isCurrentMShopLocaleInCDAuthPool()) {
                Log.d(TAG, "AuthError while executing HttpOperation. Authpool changed");
                throw new AuthPoolChangeTerminalException("Auth-Pool changed");
            }

            Log.d(TAG, "AuthError while executing HttpOperation. Sign-out..");
            identityMgr.signOut();
            throw new TerminalException("Signed out");
        } catch (ForceUpdateException e) {
            identityMgr.signOut();
            throw new TerminalException("Application upgrade necessary");
        } catch (RetryableIdentityException e) {
            throw new TransientException("Invalid/Expired Token");
        } catch (NonRetryableIdentityException e) {
            throw new TerminalException("Non retryable identity exception");
        } catch (IdentityException e) {
            throw new TransientException("Invalid/Expired Token");
        } catch (InterruptedException e) {
            throw new TransientException("Interrupted");
        }
        // The token and user-agent are added after buildRequest, so message subclasses never
        // handle either header.
        message.request.addHeader("x-amz-access-token", accessToken);
        // Add user-agent to the request
        message.request.addHeader("user-agent", createUserAgentString());

        // 4) execute request;
        return executeRequest(message.request);
    }

    /**
     * Produces "codeName/versionName". When the configuration has no codeName, the default ""
     * leaves the string starting with a slash.
     */
    private String createUserAgentString() {
        return Configuration.getInstance().getString("codeName", "") + "/"
                + CloudDriveLibrary.getInstance().getCloudDriveUtilities().getVersionName();
    }

    /**
     * Only the first error-type header is examined. Its value is tested by substring in a fixed
     * order, with the invalid-token type first, and any unmatched type, or no header at all, ends
     * in a TerminalException that carries the request URI and status.
     */
    private void parseAndThrowException(String context, StatusLine status, HttpResponse response)
            throws TerminalException, TransientException {
        final Header[] coralErrorTypeHeaders = response.getHeaders(CORAL_EXCEPTION_HEADER);
        if (coralErrorTypeHeaders.length > 0) {
            final String errorType = coralErrorTypeHeaders[0].getValue();
            if (errorType.contains(INVALID_TOKEN_ERROR)) {
                throw new InvalidAuthTokenException();
            } else if(errorType.contains(STORAGE_LIMIT_EXCEPTION)){
                throw new StorageLimitException();
            } else if(errorType.contains(THROTTLING_EXCEPTION)){
                throw new ThrottlingException();
            } else if(errorType.contains(CUSTOMERID_EXCEPTION)){
                throw new CustomerIdException();
            }
        }
        throw new TerminalException(context, status);
    }

    private static boolean isInvalidTokenError(int status) {
        return status == HttpStatus.SC_UNAUTHORIZED;
    }

    /**
     * String.matches needs the whole message to fit the pattern. "Account for abc doesn't exist"
     * qualifies, but the same text followed by a period does not. A body without a "message" field
     * makes getString throw, which returns false here.
     */
    private static boolean isAccountMigratedError(int status, JSONObject response) {
        if (status == HttpStatus.SC_BAD_REQUEST) {
            String message;
            try {
                message = response.getString("message");
            } catch (JSONException e) {
                return false;
            }
            if (message != null && message.matches("Account for .* doesn't exist")) {
                return true;
            }
        }
        return false;
    }

    private JSONObject executeRequest(HttpRequest request) throws TerminalException, TransientException {
        // Adds the header only when absent, so a message that set its own Accept-Encoding keeps
        // it. parseJsonResponse decompresses a response whose entity declares gzip encoding.
        if (!request.containsHeader("Accept-Encoding")) {
            request.addHeader("Accept-Encoding", "gzip");
        }

        HttpEntity entity = null;
        JSONObject response;
        try {
            // This local name hides the Context field inside this method. It holds the request URI
            // and is used for log lines and exception messages.
            final String context = request.getRequestLine().getUri();
            Log.d(TAG, "Running HTTP request [%s]", context);
            final HttpResponse httpResponse = httpClient.execute(endpoint.getHttpHost(), request);

            entity = httpResponse.getEntity();
            // The body is parsed before the status is checked, so error responses still yield JSON
            // for isAccountMigratedError. Parsing never returns null, and a missing or invalid
            // body becomes an empty object.
            response = parseJsonResponse(entity);

            final StatusLine status = httpResponse.getStatusLine();
            final int statusCode = status.getStatusCode();
            Log.d(TAG, "HTTP request [%s] completed with status code = %s", context, statusCode);

            // Any status other than 200, including other 2xx and 3xx codes, reaches an exception.
            // Only 200 returns a result and resets the counters.
            if (statusCode != HttpStatus.SC_OK) {
                if (statusCode >= HttpStatus.SC_BAD_REQUEST && statusCode < HttpStatus.SC_INTERNAL_SERVER_ERROR) {

                    // A 401 goes to handleInvalidTokenError, which always throws. Other 4xx codes
                    // are checked for the account-migrated message and then mapped through the
                    // error-type header.
                    if (isInvalidTokenError(statusCode)) {
                        handleInvalidTokenError();
                    } else if (isAccountMigratedError(statusCode, response)) {
                        IdentityManager identityManager = CloudDriveLibrary.getInstance().getIdentityManager();
                        identityManager.signOut();
                        throw new TerminalException("Account has been migrated");
                    } else {
                        parseAndThrowException(context, status, httpResponse);
                    }
                } else if (statusCode >= HttpStatus.SC_INTERNAL_SERVER_ERROR && statusCode < 600) {
                    incrementErrorCount();
                    throw new TransientException(context, status);
                }
                throw new TerminalException(context, status);
            }
            resetErrorCount();
        } catch (IOException e) {
            Log.w(TAG, "An IOException occurred with the HTTP request");
            Log.dx(TAG, "An IOException occurred with the HTTP request", e);
            throw new TransientException(e);
        } catch (RuntimeException e) {
            Log.w(TAG, "An unexpected RuntimeException occurred");
            Log.dx(TAG, "An unexpected RuntimeException occurred", e);
            throw new TransientException(e);
        } finally {
            // Consuming the entity in finally releases the underlying connection on every path,
            // including after an exception thrown from the status checks.
            if (entity != null) {
                try {
                    entity.consumeContent();
                } catch (IOException e) {
                    Log.w(TAG, "IOException while consuming HTTP response entity: %s", e.getMessage());
                }
            }
        }

        return response;
    }

    /**
     * Each factory method builds its message with the path the endpoint holds now. The host is
     * read only when get() runs, so setting a new endpoint after an operation is created changes
     * its host but not its path.
     */
    @Override
    public SennaOperation<JSONObject> getCreateByIdOperation(String parentId, String name)
            throws InvalidParameterException {
        Log.i(TAG, "Executing getCreateByIdOperation");
        return new HttpOperation<JSONObject>(new CreateMediaOperation(endpoint.getHttpPath(), oauthMethod, parentId, name));
    }

    @Override
    public SennaOperation<JSONObject> getGetUploadUrlByIdOperation(ObjectID parentId, long fileLength,
            MediaType mediaType, long duration) throws InvalidParameterException {
        Log.i(TAG, "Executing getGetUploadUrlByIdOperation");
        return new HttpOperation<JSONObject>(new GetUploadLocationOperation(endpoint.getHttpPath(), oauthMethod, parentId,
                fileLength, mediaType, duration));
    }

    @Override
    public SennaOperation<UploadLocationResponse> getGetMultiUploadUrlOperation(ObjectID parentId, long fileLength,
            int numberOfParts, MediaType mediaType, long duration) throws InvalidParameterException {
        // Logs the same text as the single-part upload-location method, so the two are
        // indistinguishable in logs.
        Log.i(TAG, "Executing getGetUploadUrlByIdOperation");
        return new HttpOperation<UploadLocationResponse>(new GetMultiUploadLocationOperation(endpoint.getHttpPath(), oauthMethod, parentId,
                fileLength, numberOfParts, mediaType, duration));
    }

    @Override
    public SennaOperation<JSONObject> getCompleteFileUploadByIdOperation(ObjectID parentId, String resourceLocation)
            throws InvalidParameterException {
        Log.i(TAG, "Executing getCompleteFileUploadByIdOperation");
        return new HttpOperation<JSONObject>(new CompleteMediaUploadOperation(endpoint.getHttpPath(), oauthMethod, parentId, resourceLocation));
    }

    @Override
    public SennaOperation<JSONObject> getCompleteMultiUploadByIdOperation(ObjectID parentId, String resourceLocation,
                                                                          String uploadId, List<UploadChunk> uploadList) throws InvalidParameterException {
        return new HttpOperation<JSONObject>(new CompleteMediaMultiUploadOperation(endpoint.getHttpPath(), oauthMethod,
                parentId, resourceLocation, uploadId, uploadList));
    }

    @Override
    public SennaOperation<JSONObject> getRegisterDeviceOperation(String deviceType) throws InvalidParameterException {
        return new HttpOperation<JSONObject>(new RegisterDeviceOperation(endpoint.getHttpPath(), oauthMethod, deviceType));
    }

    @Override
    public SennaOperation<JSONObject> getUsageOperation(String... fields) throws InvalidParameterException {
        Log.i(TAG, "Executing getUsage operation");
        return new HttpOperation<JSONObject>(new GetUsageOperation(endpoint.getHttpPath(), oauthMethod, fields));
    }

    @Override
    public SennaOperation<JSONObject> getAccountDetailsOperation() throws InvalidParameterException {
        Log.i(TAG, "Executing getPrimeStatusDetails operation");
        return new HttpOperation<JSONObject>(new GetAccountDetailsOperation(endpoint.getHttpPath(), oauthMethod));
    }

    /**
     * Returns a JSONObject on every path. A null entity, an empty body, a read failure or
     * malformed JSON all yield an empty object, so callers never null-check the result.
     */
    private JSONObject parseJsonResponse(HttpEntity entity) {
        InputStream inputStream = null;
        JSONObject ret = null;
        StringBuilder jsonStringBuilder;
        InputStreamReader reader = null;
        BufferedReader bufferedReader = null;

        try {
            if (entity != null) {
                inputStream = entity.getContent();

                final Header contentEncoding = entity.getContentEncoding();
                if (contentEncoding != null) {
                    final HeaderElement[] codecs = contentEncoding.getElements();
                    // Every element of Content-Encoding is checked. An entity declaring gzip is
                    // read through a GZIPInputStream, and any other coding is read as it is.
                    for (HeaderElement codec : codecs) {
                        if (codec.getName().equalsIgnoreCase("gzip")) {
                            inputStream = new GZIPInputStream(inputStream);
                        }
                    }
                }

                reader = new InputStreamReader(inputStream, "UTF-8");
                bufferedReader = new BufferedReader(reader);
                String line;
                jsonStringBuilder = new StringBuilder();
                // readLine drops line terminators, so each line is rejoined with "\n". This keeps
                // the text valid JSON and leaves an empty body at length 0.
                while ((line = bufferedReader.readLine()) != null) {
                    jsonStringBuilder.append(line).append("\n");
                }

                if (jsonStringBuilder.length() > 0) {
                    ret = new JSONObject(jsonStringBuilder.toString());
                }
            } else {
                Log.e(TAG, "HTTP response entity was null");
            }
        } catch (IOException e) {
            Log.ex(TAG, "An IOException occurred with the HTTP request", e);
        } catch (JSONException e) {
            Log.e(TAG, "Error parsing JSON response");
            Log.dx(TAG, "Error parsing JSON response", e);
        } finally {
            // The fallback runs in finally, so it also covers the IO and JSON exception paths,
            // which leave ret unset.
            if (ret == null) {
                ret = new JSONObject();
            }

            if (bufferedReader != null) {
                try {
                    bufferedReader.close();
                } catch (IOException ioe) {
                    Log.ex(TAG, "IOException while closing BufferedReader", ioe);
                }
            }

            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException ioe) {
                    Log.ex(TAG, "IOException while closing InputStreamReader", ioe);
                }
            }
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException ioe) {
                    Log.ex(TAG, "IOException while closing HTTP InputStream", ioe);
                }
            }
        }

        return ret;
    }

    /**
     * Base for all request messages. Subclasses supply buildRequest and buildResponse, and
     * executeOperation stores the built request in the request field.
     */
    abstract static class AbstractSennaHttpMessage<T> {
        protected final AuthenticationMethod authMethod;
        /**
         * Starts null and is assigned by executeOperation on each call, so equality between two
         * messages depends on whether and when they have run.
         */
        protected HttpRequest request;

        public AbstractSennaHttpMessage(final AuthenticationMethod authMethod) {
            this.authMethod = authMethod;
            this.request = null;
        }

        protected abstract HttpRequest buildRequest() throws TerminalException, TransientException;

        protected abstract T buildResponse(JSONObject response) throws TerminalException, TransientException;

        @Override
        public int hashCode() {
            // A constant hash keeps hashCode consistent with equals, which compares authMethod and
            // request, because request changes after construction.
            return 1;
        }

        @SuppressWarnings("rawtypes")
        @Override
        public boolean equals(Object obj) {
            if (this == obj) {
                return true;
            }
            if (obj == null) {
                return false;
            }
            if (getClass() != obj.getClass()) {
                return false;
            }
            final AbstractSennaHttpMessage other = (AbstractSennaHttpMessage) obj;
            if (authMethod == null) {
                if (other.authMethod != null) {
                    return false;
                }
            } else if (!authMethod.equals(other.authMethod)) {
                return false;
            }
            if (request == null) {
                if (other.request != null) {
                    return false;
                }
            } else if (!request.equals(other.request)) {
                return false;
            }
            return true;
        }
    }

    /**
     * Base for GET messages. Subclasses fill params and arrayParams and return a URI without a
     * query, and buildRequest appends the encoded query string.
     */
    abstract static class AbstractSennaHttpGetMessage<T> extends AbstractSennaHttpMessage<T> {

        protected final Map<String, String> params = new HashMap<String, String>();
        // Parameters that are repeated once per value in the query string
        protected final Map<String, String[]> arrayParams = new HashMap<String, String[]>();

        public AbstractSennaHttpGetMessage(final AuthenticationMethod authMethod) {
            super(authMethod);
        }

        @Override
        protected HttpRequest buildRequest() throws TerminalException {
            final String queryString = getQueryParams();
            URI uri = getURI();
            if (queryString != null) {
                // The query is appended to the URI text, so a URI from getURI that already has a
                // query would end up with two "?" characters.
                uri = URI.create(uri.toString() + queryString);
            }
            return new AuthenticatedHttpGet(uri, authMethod);
        }

        protected abstract URI getURI();

        /**
         * Builds "?" followed by key=value& pairs encoded with URLEncoder, then drops the last
         * character. For {"a": "1 2"} this gives "?a=1+2". HashMap iteration order means the pairs
         * can appear in any order.
         */
        private String getQueryParams() throws TerminalException {
            final StringBuilder builder = new StringBuilder();
            builder.append("?");

            for (Map.Entry<String, String> param : params.entrySet()) {
                try {
                    builder.append(URLEncoder.encode(param.getKey(), "UTF-8"))
                    .append('=')
                    .append(URLEncoder.encode(param.getValue(), "UTF-8")).append('&');
                } catch (UnsupportedEncodingException e) {
                    throw new TerminalException(e);
                }
            }
            for (Map.Entry<String, String[]> arr : arrayParams.entrySet()) {
                for (String string : arr.getValue()) {
                    try {
                        builder.append(URLEncoder.encode(arr.getKey(), "UTF-8"))
                        .append('=')
                        .append(URLEncoder.encode(string, "UTF-8")).append('&');
                    } catch (UnsupportedEncodingException e) {
                        throw new TerminalException(e);
                    }
                }
            }
            // With parameters this removes the trailing '&'. With none it removes the '?' itself,
            // leaving length 0, so null is returned and buildRequest leaves the URI unchanged.
            builder.deleteCharAt(builder.length()-1);
            if (builder.length() <= 0) {
                return null;
            }
            return builder.toString();
        }
    }

    /**
     * Base for messages that send a body. Subclasses supply the URI and a JSON body, and PUT
     * messages reuse the same body handling through AbstractSennaHttpPutMessage.
     */
    abstract static class AbstractSennaHttpPostMessage<T> extends AbstractSennaHttpMessage<T> {

        public AbstractSennaHttpPostMessage(final AuthenticationMethod authMethod) throws InvalidParameterException {
            super(authMethod);
        }

        /**
         * A null body sends the request with no entity and no content-type header. Otherwise the
         * JSON text becomes the entity, labelled with the content-type set here.
         */
        protected void constructBody(HttpEntityEnclosingRequestBase request) throws TerminalException {
            try {
                final JSONObject jsonBody = getRequestBody();
                if (jsonBody != null) {
                    request.addHeader("content-type", "application/x-www-form-urlencoded");
                    request.setEntity(new StringEntity(jsonBody.toString()));
                }
            } catch (UnsupportedEncodingException e) {
                Log.v(TAG, "Error building post request");
                throw new TerminalException(e);
            }
        }

        protected abstract URI getURI();

        protected abstract JSONObject getRequestBody() throws TerminalException;

        @Override
        protected HttpRequest buildRequest() throws TerminalException {
            AuthenticatedHttpPost post = new AuthenticatedHttpPost(getURI(), authMethod);
            constructBody(post);
            return post;
        }
    }

    /**
     * Inherits getURI, getRequestBody and constructBody from the POST base and changes only the
     * HTTP method used to build the request.
     */
    abstract static class AbstractSennaHttpPutMessage<T> extends AbstractSennaHttpPostMessage<T> {

        public AbstractSennaHttpPutMessage(final AuthenticationMethod authMethod) throws InvalidParameterException {
            super(authMethod);
        }

        @Override
        protected HttpRequest buildRequest() throws TerminalException {
            AuthenticatedHttpPut put = new AuthenticatedHttpPut(getURI(), authMethod);
            constructBody(put);
            return put;
        }
    }

    /**
     * Thin wrapper around a HttpRequest and an HttpResponse processor
     * 
     * @param <T> is the return type.
     */
    private class HttpOperation<T> implements SennaOperation<T> {
        /**
         * Holds the message whose buildRequest and buildResponse each get() call uses. Because
         * executeOperation replaces message.request each time, calling get() more than once sends
         * a fresh request every time.
         */
        protected final AbstractSennaHttpMessage<T> httpMessage;

        public HttpOperation(final AbstractSennaHttpMessage<T> message) {
            httpMessage = message;
        }

        @Override
        public T get() throws TerminalException, TransientException {
            T ret;
            try {
                JSONObject responseMessage = executeOperation(httpMessage);
                ret = httpMessage.buildResponse(responseMessage);
            } catch (RuntimeException e) {
                throw new TerminalException(e);
            }
            return ret;
        }

        @Override
        public String toString() {
            return httpMessage.toString();
        }

        @Override
        public int hashCode() {
            final int prime = 31;
            int result = 1;
            // The enclosing client is part of the hash, matching equals, so equal operations must
            // belong to the same client instance.
            result = prime * result + getOuterType().hashCode();
            result = prime * result + ((httpMessage == null) ? 0 : httpMessage.hashCode());
            return result;
        }

        @SuppressWarnings("unchecked")
        @Override
        public boolean equals(Object obj) {
            if (this == obj) {
                return true;
            }
            if (obj == null) {
                return false;
            }
            if (getClass() != obj.getClass()) {
                return false;
            }
            final HttpOperation<T> other = (HttpOperation<T>) obj;
            if (!getOuterType().equals(other.getOuterType())) {
                return false;
            }
            if (httpMessage == null) {
                if (other.httpMessage != null) {
                    return false;
                }
            } else if (!httpMessage.equals(other.httpMessage)) {
                return false;
            }
            return true;
        }

        private SennaHttpClient getOuterType() {
            return SennaHttpClient.this;
        }

    }

    @Override
    public SennaOperation<Void> createAccount(String touVersionAccepted) throws InvalidParameterException {
        Log.i(TAG, "Executing createAccount operation");
        return new HttpOperation<Void>(new CreateAccountOperation(endpoint.getHttpPath(), oauthMethod, touVersionAccepted));
    }

    @Override
    public SennaOperation<AccountDetails> setupAccount() throws InvalidParameterException {
        Log.i(TAG, "Executing createAccount operation");
        return new HttpOperation<AccountDetails>(new SetupAccountOperation(endpoint.getHttpPath(), oauthMethod));
    }

    @Override
    public SennaOperation<Endpoint> getEndpointSennaOperation() throws InvalidParameterException {
        Log.i(TAG, "Executing getEndpoint operation");
        // Built without a path, unlike the other operations, so it can run before a valid endpoint
        // is known.
        return new HttpOperation<Endpoint>(new GetEndpointOperation(oauthMethod));
    }

    @Override
    public SennaOperation<List<TermsOfUse>> getTermsOfUse() throws InvalidParameterException {
        Log.i(TAG, "Executing getTermsOfUse operation");
        return new HttpOperation<List<TermsOfUse>>(new GetTermsOfUseOperation(endpoint.getHttpPath(), oauthMethod));
    }

    /**
     * Call when account changed.
     */
    @Override
    public void onAccountChanged() {
    }

    /**
     * Fetches the endpoint on a background thread. A success feeds the result back through
     * setEndpoint, which validates it again, so a result that still fails validation starts
     * another fetch. A failure only logs and keeps the default endpoint.
     */
    private void refetchEndpoint() {
        try {
            NetworkExecutor.getInstance().executeBackground(getEndpointSennaOperation(),
                    new NetworkExecutor.ResultHandler<Endpoint>() {

                @Override
                public void onSuccess(Endpoint getEndpointResponse) {
                    Log.i(TAG, "Received endpoint %s; customer exists: %s", getEndpointResponse.getEndpoint(),
                            getEndpointResponse.customerExists());
                    setEndpoint(getEndpointResponse);
                }

                @Override
                public void onFailure(TerminalException e) {
                    Log.e(TAG, "TerminalException while getting the customer's endpoint");
                    Log.dx(TAG, "TerminalException while getting the customer's endpoint", e);
                }
            });
        } catch (InvalidParameterException e) {
            // This shouldn't happen since getEndpoint has no parameters
            Log.e(TAG, "Shouldn't happen since getEndpoint has no parameters");
            Log.dx(TAG, "Shouldn't happen since getEndpoint has no parameters", e);
        }
    }

    @Override
    public void setEndpoint(Endpoint getEndpointResponse) {
        endpoint = getEndpointResponse;

        Log.d(TAG, "persisting endpoint = %s userDomain = %s",
                endpoint.getEndpoint(), endpoint.getUserDomain());
        context.getSharedPreferences("CDUploadLibSharedPrefs", Context.MODE_PRIVATE).edit()
        .putString(PREF_KEY_ENDPOINT_URL, endpoint.getEndpoint()).apply();
        context.getSharedPreferences("CDUploadLibSharedPrefs", Context.MODE_PRIVATE).edit()
        .putString(PREF_KEY_ENDPOINT_USER_DOMAIN, endpoint.getUserDomain()).apply();

        //Update view storage link
        CloudDriveUploadFragment.displayViewStorageLink();

        if (!validateEndpoint()) {
            refetchEndpoint();
        }
    }

    /**
     * Validates whether we have a proper endpoint string or not
     *
     * @return true if valid
     */
    private boolean validateEndpoint() {
        // Clears only the saved URL. That is enough for the constructor, which needs both keys, to
        // start from the default Endpoint next time.
        if (endpoint.getHttpHostString() == null || endpoint.getHttpPath() == null) {
            context.getSharedPreferences("CDUploadLibSharedPrefs", Context.MODE_PRIVATE).edit()
            .putString(PREF_KEY_ENDPOINT_URL, null).apply();
            endpoint = new Endpoint();
            return false;
        }

        return true;
    }

    @Override
    public Endpoint getEndpoint() {
        return endpoint;
    }
}
