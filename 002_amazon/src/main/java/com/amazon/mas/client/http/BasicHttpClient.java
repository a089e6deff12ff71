package com.amazon.mas.client.http;

import com.amazon.logging.Logger;
import com.amazon.mas.client.http.retry.ExecutionCounter;
import com.amazon.profiling.Profiler;
import com.amazon.profiling.ProfilerScope;

import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.concurrent.TimeUnit;

import javax.inject.Inject;

import org.apache.http.HttpHost;
import org.apache.http.HttpRequest;
import org.apache.http.HttpRequestInterceptor;
import org.apache.http.HttpResponse;
import org.apache.http.HttpResponseInterceptor;
import org.apache.http.HttpStatus;
import org.apache.http.RequestLine;
import org.apache.http.StatusLine;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.ExecutionContext;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Simple implementation of the WebHttpClient. All requests are executed
 * synchronously.
 */
public class BasicHttpClient implements WebHttpClient
{
    private static final Logger LOG = Logger.getLogger(BasicHttpClient.class);

    /**
     * Base string used for HttpContext keys. This should be prepended in all
     * cases to public keys to prevent collisions.
     */
    public static final String HTTP_CONTEXT_BASE_KEY = BasicHttpClient.class.getSimpleName();

    /**
     * Attribute in HttpContext used to store number of retries.
     */
    public static final String HTTP_CONTEXT_RETRIES = HTTP_CONTEXT_BASE_KEY
            + ".retries";

    /**
     * Attribute in HttpContext used to store backoff value. Type: List<Long>
     */
    public static final String HTTP_CONTEXT_BACKOFF = HTTP_CONTEXT_BASE_KEY
            + ".backoff";

    private final InterceptorHttpClient httpClient;

    private final WebRequestFactory requestFactory;

    private final HttpRequestCache cache;

    /**
     * Flag inverted for the sake of backwards compatibility. Content will
     * automatically be consumed if this flag is not <code>false</code>. If
     * users would like to turn this behavior off, they should call
     * {@link #setConsuming(boolean)} with an argument of <code>false</code>.
     */
    private Boolean eagerConsumer;

    /**
     * Create a new BasicHttpClient. This will utilize the given
     * {@link DefaultHttpClientFactory} to create the internal
     * {@link HttpClient}.
     * Content will by default be consumed internally -- see
     * {@link #setConsuming(boolean)} if you would like to alter this behavior.
     * 
     * @param factory Factory used to create internal {@link HttpClient}.
     * @param requestFactory Factory used to create HttpRequest objects out of
     *            JSON.
     * @param cache Cache used to cache requests.
     */
    @Inject
    public BasicHttpClient(DefaultHttpClientFactory factory, WebRequestFactory requestFactory, HttpRequestCache cache)
    {
        this.httpClient = factory.createHttpClient();
        this.requestFactory = requestFactory;
        this.cache = cache;

        LOG.v("Cache is " + cache);
    }

    /**
     * {@inheritDoc}
     * 
     * @throw WebHttpException Thrown for one of the following:
     *        <ul>
     *        <li>ClientProtocolException
     *        <li>IOException
     *        <li>URISyntaxException
     *        </ul>
     */
    @Override
    public WebResponse invoke(AbstractWebRequest request) throws WebHttpException
    {
        // The scope opened here must be ended on every exit. The cache-hit return ends it itself,
        // and every other path ends it in the finally block.
        ProfilerScope scope = Profiler.methodScopeStart(BasicHttpClient.class, "invoke");

        // Cacheability is decided once. The same answer controls both the lookup below and the
        // store after a completed exchange.
        boolean cacheable = cache.isCacheable(request);

        WebResponse response;

        if (cacheable)
        {
            response = cache.getCachedResponse(request);
            if (response != null)
            {
                LOG.v("cache hit using " + cache + ", not sending request over wire.");
                // This return comes before the try block, so the finally block's connection
                // cleanup does not run on a cache hit. No request was sent in that case.
                Profiler.scopeEnd(scope);
                return response;
            }
            else
            {
                LOG.v("cache miss using " + cache + ", sending request over wire.");
            }
        }
        else
        {
            LOG.v("request was not cacheable by " + cache);
        }

        HttpRequest httpRequest = request.getRequest();

        // Each call gets a fresh context, so the execution count and the retry and backoff
        // settings from one invocation never carry into another.
        BasicHttpContext httpContext = new BasicHttpContext();
        httpContext.setAttribute(HTTP_CONTEXT_RETRIES, request.getNumRetries());
        httpContext.setAttribute(HTTP_CONTEXT_BACKOFF, request.getBackoff());

        int execCount;
        try
        {
            do
            {
                // The host is rebuilt from the request line on every attempt. A malformed URI
                // throws URISyntaxException, which is rethrown as WebHttpException.
                HttpHost httpHost = getHttpHost(httpRequest);

                // The count is raised before executing, so the first attempt records 1. After a
                // third rejected attempt the retry handler is asked with execCount 3.
                execCount = ExecutionCounter.getCount(httpContext) + 1;
                ExecutionCounter.setCount(httpContext, execCount);

                if (LOG.isDebugEnabled())
                    LOG.d("Beginning execute for " + httpHost.toURI());

                HttpResponse httpResponse = httpClient.execute(httpHost, httpRequest, httpContext);

                if (LOG.isDebugEnabled())
                    LOG.d("Finished execute for " + httpHost.toURI());

                // Encapsulate response as WebResponse
                response = new WebResponse(httpResponse);

                // A null flag means setConsuming was never called, so the default is to consume
                // the body.
                if (eagerConsumer == null || eagerConsumer)
                    response.consumeEntityBody();

                response.setRequestSize(request.getRequestSize());

                StatusLine statusLine = httpResponse.getStatusLine();
                // Any status below 300 (1xx or 2xx) ends the loop. A status of 300 or above goes
                // to the retry handler, which is called with a null exception.
                if (statusLine.getStatusCode() < HttpStatus.SC_MULTIPLE_CHOICES)
                {
                    // We're done
                    break;
                }

                // Retry time
                LOG.d("Passing to retry handler, non-2xx response code received");
                // A response is stored here only when the context holds none, so a value already
                // present is kept.
                HttpResponse contextResponse = (HttpResponse) httpContext.getAttribute(ExecutionContext.HTTP_RESPONSE);
                if (contextResponse == null)
                    httpContext.setAttribute(ExecutionContext.HTTP_RESPONSE, httpResponse);
            }
            while (httpClient.getHttpRequestRetryHandler().retryRequest(null, execCount, httpContext));

            // Only the last response is cached. When retries run out on a status of 300 or above,
            // that response is cached and returned too.
            if (cacheable)
            {
                cache.cacheResponse(request, response);
            }

            return response;
        }
        catch (URISyntaxException e)
        {
            // Every checked failure aborts the request first, then surfaces as WebHttpException.
            logAndCleanup(e, httpRequest);
            throw new WebHttpException("Encountered URI syntax error while creating HttpHost", e);
        }
        catch (ClientProtocolException e)
        {
            logAndCleanup(e, httpRequest);
            throw new WebHttpException("Encountered client protocol exception while executing request", e);
        }
        catch (IOException e)
        {
            logAndCleanup(e, httpRequest);
            throw new WebHttpException("Encountered IO exception while executing request", e);
        }
        finally
        {
            LOG.d("Closing all expired connections");
            // The connection manager is shared by all clients from the same factory. A zero idle
            // time therefore closes every idle pooled connection, including those of other
            // clients.
            httpClient.getConnectionManager().closeIdleConnections(0, TimeUnit.MILLISECONDS);
            httpClient.getConnectionManager().closeExpiredConnections();
            Profiler.scopeEnd(scope);
        }
    }

    /**
     * Log an exception and, if possible, abort the {@link HttpRequest}.
     * 
     * @param e Exception to log.
     * @param httpRequest {@link HttpRequest} to abort, if possible.
     */
    private void logAndCleanup(Exception e, HttpRequest httpRequest)
    {
        LOG.d("Exception of type " + e.getClass().getName() + " caught while trying to make request", e);

        // Only an HttpUriRequest can be aborted. Other request types are just logged.
        if (httpRequest instanceof HttpUriRequest)
        {
            LOG.d("Aborting request");
            ((HttpUriRequest) httpRequest).abort();
        }
    }

    /**
     * {@inheritDoc}
     * 
     * @param request JSON-encoded request to be assembled and executed. The
     *            below values are supported within the JSON object (all optional):
     *            <ul>
     *            <li>String 'endpoint' -- the URL to call
     *            <li>String 'method' -- GET, POST, PUT, or DELETE
     *            <li>String 'bodyString' -- Request body
     *            <li>Object 'body' -- Alternate JSON-encoded request body
     *            <li>Object 'headers' -- Optional key/value pairs to set as
     *            headers
     *            <li>Int 'retries' -- Number of times to retry a request
     *            <li>Long Array 'backoff' -- Per-retry backoffs in ms
     *            </ul>
     */
    @Override
    public WebResponse invoke(JSONObject request) throws WebHttpException
    {
        try
        {
            return invoke(requestFactory.fromJSON(request));
        }
        catch (JSONException e)
        {
            LOG.e("Exception caught while trying to invoke with JSON object", e);
            throw new WebHttpException("Exception caught while trying to invoke with JSON object", e);
        }
    }

    /**
     * Add a request interceptor to the internal HttpClient. This method will
     * also remove all interceptors of the same class type.
     * 
     * @param interceptor {@link HttpRequestInterceptor} to add.
     */
    @Override
    public void addRequestInterceptor(HttpRequestInterceptor interceptor)
    {
        // Removing by class first keeps at most one interceptor of each class. Passing a
        // GzipHttpRequestInterceptor, for example, replaces the default one.
        httpClient.removeRequestInterceptorByClass(interceptor.getClass());
        httpClient.addRequestInterceptor(interceptor);
    }

    /**
     * Add a response interceptor to the internal HttpClient. This method will
     * also remove all interceptors of the same class type.
     * 
     * @param interceptor {@link HttpResponseInterceptor} to add.
     */
    @Override
    public void addResponseInterceptor(HttpResponseInterceptor interceptor)
    {
        httpClient.removeResponseInterceptorByClass(interceptor.getClass());
        httpClient.addResponseInterceptor(interceptor);
    }

    /**
     * Build an {@link HttpHost} object from an {@link HttpRequest}.
     * 
     * @param request Request to build from.
     * @return Valid {@link HttpHost} object.
     * @throws URISyntaxException
     */
    protected static HttpHost getHttpHost(HttpRequest request) throws URISyntaxException
    {
        RequestLine requestLine = request.getRequestLine();
        String uriString = requestLine.getUri();
        URI uri = new URI(uriString);
        // uri.getPort() is -1 when the URI names no port, so the scheme's registered default port
        // applies.
        HttpHost httpHost = new HttpHost(uri.getHost(), uri.getPort(), uri.getScheme());
        return httpHost;
    }

    /**
     * The setting can be made only once. The first call wins, and later calls are logged and
     * ignored. It only affects invokes made after it.
     */
    public void setConsuming(boolean isEager)
    {
        if (eagerConsumer != null)
            LOG.e("attempt to change eager consumer setting rejected.");
        else
        {
            eagerConsumer = isEager;
            if (LOG.isVerboseEnabled())
                LOG.v("set eager consumer to " + isEager);
        }
    }
}
