package com.amazon.iap.client.util;

import com.amazon.android.dagger.DaggerAndroid;
import com.amazon.iap.client.exception.ServiceException;
import com.amazon.iap.client.http.IAPWebRequest;
import com.amazon.iap.client.interceptor.Interceptor;
import com.amazon.logging.Logger;
import com.amazon.mas.client.http.AbstractWebRequest;
import com.amazon.mas.client.http.WebHttpClient;
import com.amazon.mas.client.http.WebHttpException;
import com.amazon.mas.client.http.WebRequestFactory;
import com.amazon.mas.client.http.WebResponse;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.inject.Inject;
import javax.inject.Named;

import org.apache.commons.lang.Validate;
import org.apache.http.Header;
import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Simple class for very simple HTTP requests and response handling.
 */
public class Web {
    private static final Logger Log = Logger.getLogger(Web.class);

    /**
     * Default backoffs for requests.
     */
    public static final List<Long> DEFAULT_BACKOFFS = new ArrayList<Long>();

    static {DEFAULT_BACKOFFS.add(3000L);}

    /**
     * Enumeration of methods for HTTP
     */
    public static enum HttpMethod {
        /**
         * Both request builders switch over exactly these two values.
         */
        GET, POST
    }

    /**
     * Request object containing all that is needed
     */
    public class Request {
        /**
         * List of backoff values
         */
        protected final List<Long> backoffs = new ArrayList<Long>();
        /**
         * List of parameters
         */
        protected final List<NameValuePair> params = new ArrayList<NameValuePair>();
        /**
         * List of headers
         */
        protected final List<NameValuePair> headers = new ArrayList<NameValuePair>();
        /**
         * Map of connection parameters such as http.connection.timeout and http.socket.timeout
         */
        protected final Map<String, Object> connectionParams = new HashMap<String, Object>();

        /**
         * method
         */
        protected HttpMethod method;
        /**
         * url
         */
        protected String url;
        /**
         * post body
         */
        protected String postBody;
        /**
         * max retry count
         */
        protected int retryCount;

        /**
         * Constructor for a basic request
         */
        public Request() {
            // By default, the socket timeout is 10 seconds.
            connectionParams.put("http.socket.timeout", 10000);

            // Defaults are GET, one retry, a 10000 ms socket timeout and a copy of
            // DEFAULT_BACKOFFS (one 3000 ms wait). DEFAULT_BACKOFFS is public and mutable, so
            // changing it affects only Requests built afterwards.
            this.method = HttpMethod.GET;
            // Only the unsigned path uses retryCount. The signed path derives "retries" from the
            // number of backoffs.
            this.retryCount = 1;

            // and we add the default backoffs
            backoffs.addAll(DEFAULT_BACKOFFS);
        }

        /**
         * Adds a header
         *
         * @param name the header name to add
         * @param value the header value to add
         * @return Web.Request (this)
         */
        public Request addHeader(final String name, final String value) {
            // Headers are a list, so adding the same name twice sends both values.
            headers.add(new BasicNameValuePair(name, value));
            return this;
        }

        /**
         * Sets the postbody
         *
         * @param postBody the body of a POST request
         * @return Web.Request (this)
         */
        public Request setPostBody(final String postBody) {
            this.postBody = postBody;
            return this;
        }

        /**
         * Sets the method
         *
         * @param method the HTTP Method to use
         * @return Web.Request (this)
         */
        public Request setMethod(final HttpMethod method) {
            this.method = method;
            return this;
        }

        /**
         * Sets the URL
         *
         * @param url the URL to request
         * @return Web.Request (this)
         */
        public Request setUrl(final String url) {
            this.url = url;
            return this;
        }

        /**
         * Adds a connection param
         *
         * @param name the connection params to add
         * @param value the value of the connection params to add
         * @return Web.Request (this)
         */
        public Request addConnectionParam(final String name, final Object value) {
            // This is a map put, so a second value for the same name replaces the first. That
            // includes the default "http.socket.timeout".
            connectionParams.put(name, value);
            return this;
        }

        /**
         * Sets the retry count
         *
         * @param retryCount How many times to retry
         * @return Web.Request (this)
         */
        public Request setRetryCount(final int retryCount) {
            this.retryCount = retryCount;
            return this;
        }

        /**
         * Sets the backoffs
         *
         * @param backoffs How long between retries
         * @return Web.Request (this)
         */
        public Request setBackoffs(final List<Long> backoffs) {
            // The list is cleared first, so the defaults are replaced rather than extended. The
            // caller's list is copied, so later changes to it do not reach this request. A null
            // list throws NullPointerException after the old backoffs are already cleared.
            this.backoffs.clear();
            this.backoffs.addAll(backoffs);
            return this;
        }

        /**
         * Get the parameters you want to encode in the URL
         *
         * @return the params
         */
        public List<NameValuePair> getParams() {
            // Returns the live list. Params are added through it and become the GET query string.
            return this.params;
        }

        /**
         * Get all the headers associated with this request
         *
         * @return the headers
         */
        public List<NameValuePair> getHeaders() {
            return this.headers;
        }

        /**
         * Get the String that is the postBody
         *
         * @return the post body
         */
        public String getPostBody() {
            return this.postBody;
        }

        /**
         * Get the HTTP method to use.
         *
         * @return the method to use GET or POST
         */
        public HttpMethod getMethod() {
            return this.method;
        }

        /**
         * Get the URL you are retrieving
         *
         * @return the url for this request
         */
        public String getUrl() {
            return this.url;
        }

        /**
         * Get all the params (key and value) that are associated with this request which will be
         * transmitted to the server using a HTTPConnection. This uses the HTTPClient Parameters object
         *
         * @return the connectionParams
         */
        public Map<String, Object> getConnectionParams() {
            // Returns the live map. buildHttpNonMapRequest passes this same map to IAPWebRequest.
            return this.connectionParams;
        }

        /**
         * Gets the retry count that this request is set for
         *
         * @return the retryCount
         */
        public int getRetryCount() {
            return this.retryCount;
        }

        /**
         * Gets the list of backoffs which determine the amount of time between each subsequent
         * attempt.
         *
         * @return list of backoff times in milliseconds
         */
        public List<Long> getBackoffs() {
            return this.backoffs;
        }

        @Override
        public String toString() {
            final StringBuffer sb = new StringBuffer();
            // Values are concatenated without escaping. The output is JSON-shaped text for logs,
            // not parseable JSON, and it includes header values and the body.
            sb.append("{\n\t\"method\" : \"" + this.method + "\",\n");
            sb.append("\t\"url\" : \"" + this.url + "\",\n");
            sb.append("\t\"postBody\" : \"" + this.postBody + "\",\n");
            sb.append("\t\"params\" : {\n");
            for (final NameValuePair p : this.params) {
                sb.append("\t\t\"" + p.getName() + "\" : \"" + p.getValue() + "\",\n");
            }
            sb.append("\t},\n\t\"headers\" : {\n");
            for (final NameValuePair p : this.headers) {
                sb.append("\t\t\"" + p.getName() + "\" : \"" + p.getValue() + "\",\n");
            }
            sb.append("\t},\n\t\"connectionParams\" : {\n");
            for (final Map.Entry<String, Object> p : this.connectionParams.entrySet()) {
                sb.append("\t\t\"" + p.getKey() + "\" : \"" + p.getValue() + "\",\n");
            }
            sb.append("\t}\n}\n");
            return sb.toString();
        }
    }

    /**
     * Response object which contains everything from the response
     */
    public class Response {
        /**
         * List of headers from the response
         */
        protected final List<NameValuePair> headers = new ArrayList<NameValuePair>();
        /**
         * HTTP status code
         */
        protected int statusCode = 200;
        /**
         * Message from the response
         */
        protected String message;
        /**
         * response body
         */
        protected String response;

        /**
         * Adds a header to the response so you can check for things
         *
         * @param name the header name
         * @param value the header value
         * @return the response (this)
         */
        public Response addHeader(final String name, final String value) {
            this.headers.add(new BasicNameValuePair(name, value));
            return this;
        }

        /**
         * Set the statuscode of the result from the request
         *
         * @param statusCode the STATUS CODE
         * @return the response (this)
         */
        public Response setStatusCode(final int statusCode) {
            this.statusCode = statusCode;
            return this;
        }

        /**
         * Sets the message of the status line
         *
         * @param message the message of the status
         * @return the response (this)
         */
        public Response setMessage(final String message) {
            this.message = message;
            return this;
        }

        /**
         * This is the response content string (body).
         *
         * @param response the body
         * @return the response (this)
         */
        public Response setResponse(final String response) {
            this.response = response;
            return this;
        }

        /**
         * Get the headers
         *
         * @return the headers
         */
        public List<NameValuePair> getHeaders() {
            return this.headers;
        }

        /**
         * Get the statusCode like 200 or 404 or 503, and so on
         *
         * @return the statusCode
         */
        public int getStatusCode() {
            return this.statusCode;
        }

        /**
         * Gets the statusline message
         *
         * @return the message
         */
        public String getMessage() {
            return this.message;
        }

        /**
         * Get the response body
         *
         * @return the response
         */
        public String getResponse() {
            return this.response;
        }

        @Override
        public String toString() {
            final StringBuffer sb = new StringBuffer();
            sb.append("{\n\t\"statusCode\" : \"" + this.statusCode + "\",\n");
            sb.append("\t\"message\" : \"" + this.message + "\",\n");
            sb.append("\t\"response\" : \"" + this.response + "\",\n");
            sb.append("\t\"headers\" : {\n");
            for (final NameValuePair h : this.headers) {
                sb.append("\t\t\"" + h.getName() + "\" : \"" + h.getValue() + "\",\n");
            }
            sb.append("\t}\n}\n");
            return sb.toString();
        }
    }

    /**
     * web request factory to create non-mas request
     */
    @Inject
    @Named("authenticated")
    protected WebRequestFactory factory;

    /**
     * web client
     */
    @Inject
    @Named("iapAuthenticated")
    protected WebHttpClient client;

    @Inject
    protected WebRequestConfiguration webRequestConfig;

    /**
     * Global, optional interceptors.
     * @see Interceptor
     */
    protected final List<Interceptor> interceptors;
    /**
     * Time (in millis since January 1, 1970 UTC) until which the service is
     * assumed to be unavailable, so that any further communication is short
     * circuited until it passes.
     * Initialized to "0" implying no retry suggestion is available.
     */
    protected long serviceUnavailableUntil;

    /**
     * Basic constructor.
     */
    public Web() {
        // Fields are injected here, so a Web made with plain new is usable. When
        // Web$$InjectAdapter.get() builds one, injectMembers assigns the same fields again.
        DaggerAndroid.inject(this);
        this.interceptors = new ArrayList<Interceptor>();
        // 0 means no back-off window is active.
        this.serviceUnavailableUntil = 0;
    }

    /**
     * Adds an {@link Interceptor interceptor} to the Web request
     * @param interceptor The interceptor
     */
    public void addInterceptor(final Interceptor interceptor) {
        // A null interceptor is ignored silently.
        if (interceptor != null) this.interceptors.add(interceptor);
    }

    /**
     * This method invokes the before() routine on all the interceptors.
     *
     * @param request the Web request
     */
    protected void before(final Request request) {
        // Interceptors run in the order they were added.
        for (final Interceptor i : this.interceptors)
            i.before(request);
    }

    /**
     * This method invokes the after() routine on all the interceptors
     *
     * @param response the response to this request
     * @throws ServiceException if an interceptor decides to throw it.
     */
    protected void after(final Response response) throws ServiceException {
        // An exception from one interceptor skips the rest. It leaves execute before
        // serviceUnavailableUntil is updated.
        for (final Interceptor i : this.interceptors)
            i.after(response);
    }

    /**
     * Executes a request, unless the service was reported unavailable earlier.
     *
     * @param request the web request
     * @return the response from the request
     * @throws ServiceException throws a {@link ServiceException} if an intercepter decides to
     * @throws JSONException throws a {@link JSONException}
     */
    public Response execute(final Request request) throws ServiceException, JSONException {
        // A null request throws IllegalArgumentException here.
        Validate.notNull(request, String.format("%s can not be null.", "request"));
        Response response;
        final long now = System.currentTimeMillis();
        // Inside the window, no interceptors run and nothing is sent. The caller gets a locally
        // built 503 with no headers, and the window is neither extended nor cleared.
        if (this.serviceUnavailableUntil > 0 && now < this.serviceUnavailableUntil) {
            response = new Response().setStatusCode(503)
                    .setMessage("Service Unavailable");
        } else {
            // Use the Interceptors to set the request
            before(request);

            // build http request
            final AbstractWebRequest webRequest = buildHttpRequest(request);
            // executes the http request and fills in the response code, text and headers
            response = executeHttpRequest(webRequest);

            // Use the interceptors for the result
            after(response);

            // a "Retry-After" header tells how long to back off;
            // its value could be either a HTTP-date format or a seconds value
            final long retryAfter = retryAfter(response);
            // now is read before the request is sent. For example, "Retry-After: 120" with now =
            // 1,000,000 gives 1,120,000. A response without a usable Retry-After resets the window
            // to 0.
            this.serviceUnavailableUntil = retryAfter > 0 ? now + retryAfter : 0;
        }

        return response;
    }

    /**
     * Builds the web request, signed or not depending on the configuration.
     *
     * @param request the request to build
     * @return abstract web request
     * @throws JSONException json exception
     */
    protected AbstractWebRequest buildHttpRequest(final Request request) throws JSONException {
        // The configuration is fixed when it is built, so every call on this Web takes the same
        // path.
        return webRequestConfig.isMapSignedRequests()?
                buildHttpRequestForMap(request) :
                buildHttpNonMapRequest(request);
    }

    /**
     * builds a JSON description of the request which the request factory turns into a web request
     *
     * @param request The request to build
     * @return abstract web request
     * @throws JSONException json exception
     */
    private AbstractWebRequest buildHttpRequestForMap(final Request request) throws JSONException {
        // In this signed path, "retries" is the number of backoffs and getRetryCount() is not
        // used.
        final JSONObject requestJson = new JSONObject();

        switch (request.getMethod()) {
            case POST: {
                requestJson.put("endpoint", request.getUrl());
                requestJson.put("method", "POST");
                // The POST body must be JSON object text. Any other text makes new JSONObject
                // throw JSONException.
                requestJson.put("body", new JSONObject(request.getPostBody()));
                break;
            }

            case GET: {
                final String query = buildQuery(request);
                requestJson.put("endpoint", request.getUrl() + query);
                requestJson.put("method", "GET");
                break;
            }
        }

        // set the retries
        requestJson.put("retries", request.getBackoffs().size());

        // set the backoffs
        requestJson.put("backoff", new JSONArray(request.getBackoffs()));

        // now get the request object
        final AbstractWebRequest webRequest = factory.fromJSON(requestJson);
        addHeaders(webRequest, request.getHeaders());

        // set the connection params
        org.apache.http.params.HttpParams httpParams = webRequest.getRequest().getParams();
        // A BasicHttpParams is created only when the factory's request has no params. Existing
        // params are kept, and only keys present in connectionParams are overwritten.
        if (httpParams == null) {
            httpParams = new BasicHttpParams();
            webRequest.getRequest().setParams(httpParams);
        }
        final Map<String, Object> connectionParams = request.getConnectionParams();
        if (connectionParams != null) {
            for (final Map.Entry<String, Object> entry : connectionParams.entrySet()) {
                httpParams.setParameter(entry.getKey(), entry.getValue());
            }
        }

        return webRequest;
    }

    /**
     * Builds an unsigned IAP web request.
     *
     * @param request the request to build
     * @return abstract web request
     */
    private AbstractWebRequest buildHttpNonMapRequest(final Request request) {
        AbstractWebRequest webRequest = null;
        switch (request.getMethod()) {
            case POST: {
                webRequest = new IAPWebRequest("POST",
                        request.getUrl(),
                        request.getPostBody(),
                        request.getRetryCount(),
                        request.getBackoffs(),
                        request.connectionParams);

                break;
            }

            case GET: {
                final String query = buildQuery(request);
                // GET sends no body, even if setPostBody was called.
                webRequest = new IAPWebRequest("GET",
                        request.getUrl() + query,
                        request.getRetryCount(),
                        request.getBackoffs(),
                        request.connectionParams);

                break;
            }
        }

        addHeaders(webRequest, request.getHeaders());

        return webRequest;
    }

    /**
     * Builds the URL query string from the request params, with URL-encoded values.
     *
     * @param request the request to build a query
     * @return the query string, empty if there are no params
     */
    private String buildQuery(final Request request) {
        // Example: params (q, "a b") and (n, "1") give "?q=a+b&n=1". With no params the result is
        // "", so the URL is unchanged.
        final StringBuilder query = new StringBuilder("");
        if (!request.getParams().isEmpty()) {
            query.append("?");
            for (final NameValuePair p : request.getParams()) {
                try {
                    final String paramString = p.getName() + "=" + URLEncoder.encode(p.getValue(), "UTF-8");
                    // A length above 1 means a pair already follows "?", so "&" goes only between
                    // pairs.
                    if (query.length() > 1) {
                        query.append("&" + paramString);
                    } else {
                        query.append(paramString);
                    }
                } catch (final UnsupportedEncodingException e) {
                    // Java always supports "UTF-8". If this did fail, that pair would simply be
                    // left out of the query.
                    Log.e("buildQuery", e);
                }
            }
        }
        return query.toString();
    }

    /**
     * Adds the headers to the web request.
     *
     * @param webRequest the web request
     * @param headers the headers to add
     */
    private void addHeaders(final AbstractWebRequest webRequest, List<NameValuePair> headers) {
        // Headers are added rather than set, so they sit beside any headers the request already
        // carries.
        for (final NameValuePair header : headers) {
            webRequest.getRequest().addHeader(header.getName(), header.getValue());
        }
    }

    /**
     * Invokes the web request and copies its result into a response.
     *
     * @param webRequest the web request
     * @return the response
     */
    protected Response executeHttpRequest(final AbstractWebRequest webRequest) {
        // On WebHttpException the error is logged. The caller gets this Response with status 503,
        // message "Service Unavailable", no headers and no body.
        final Response response = new Response();

        try {
            final WebResponse webResponse = client.invoke(webRequest);
            response.setResponse(webResponse.getEntityBody());
            response.setStatusCode(webResponse.getResponse().getStatusLine().getStatusCode());
            response.setMessage(webResponse.getResponse().getStatusLine().getReasonPhrase());
            // loops to add the headers
            final Header[] headers = webResponse.getResponse().getAllHeaders();
            // Each header is copied in order, so repeated names keep every value.
            if (headers != null && headers.length > 0) {
                for (final Header header : headers) {
                    response.addHeader(header.getName(), header.getValue());
                }
            }
        } catch (WebHttpException e) {
            Log.e("Failed to invoke request: executeRequest", e);
            response.setStatusCode(503).setMessage("Service Unavailable");
        }
        return response;
    }

    /**
     * find Retry-After header in response and parse the value
     *
     * @param response to a HTTP request
     * @return the "Retry-After" header value (in millis) or 0
     */
    private long retryAfter(final Response response) {
        long millis = 0;
        if (response.getHeaders() != null) {
            String value = null;
            for (final NameValuePair p : response.getHeaders()) {
                // The name is matched case-insensitively, and only the first Retry-After header
                // counts.
                if ("Retry-After".equalsIgnoreCase(p.getName())) {
                    value = p.getValue();
                    break;
                }
            }
            if (value != null) {
                try {
                    // Delta-seconds form: "120" becomes 120000 ms.
                    millis = Long.parseLong(value) * 1000;
                } catch (final NumberFormatException e) {
                    try {
                        // HTTP-date form. Locale.US makes day and month names parse in English
                        // whatever the device locale is. The result is the time left from now.
                        final SimpleDateFormat format = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss zzz", Locale.US);
                        final Date d = format.parse(value);
                        if (d != null) millis = d.getTime() - System.currentTimeMillis();
                    } catch (final ParseException ex) {
                        Log.d("failed to parse Retry-After response header: " + value, e);
                    }
                }
                // A date in the past or a negative seconds value gives 0, which clears the window.
                if (millis < 0) millis = 0;
            }
        }
        return millis;
    }
}
