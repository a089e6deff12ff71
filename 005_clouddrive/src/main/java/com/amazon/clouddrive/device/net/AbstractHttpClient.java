package com.amazon.clouddrive.device.net;

import com.amazon.clouddrive.device.exception.CloudDriveException;

import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.util.Arrays;
import java.util.zip.GZIPInputStream;

import org.apache.http.Header;
import org.apache.http.HeaderElement;
import org.apache.http.HttpEntity;
import org.apache.http.HttpException;
import org.apache.http.HttpRequest;
import org.apache.http.HttpRequestInterceptor;
import org.apache.http.HttpResponse;
import org.apache.http.HttpResponseInterceptor;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.entity.HttpEntityWrapper;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.HttpContext;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Base class for a single HTTP request. The response body goes to the subclass in one of two ways:
 * block by block through onDataReceived, or whole through onProcessRawResponse when
 * wantsRawResponse returns true. T is the type that getResult returns.
 */
public abstract class AbstractHttpClient<T> {
    
    private static final Logger logger = LoggerFactory.getLogger(AbstractHttpClient.class);
    
    
    private static final String DEFAULT_CHARSET = "UTF-8";
    
    private static final int CONNECTION_TIMEOUT_MS = 70000;
    private static final int READ_TIMEOUT_MS = 70000;
    
    /**
     * Volatile so that a cancel() from another thread is seen by the read loop. Each
     * execute(builder) resets it to false, so a cancel made before that call has no effect.
     */
    private volatile boolean mCancel;
    /**
     * Read in configureGzip at the start of each request, so changing it during a request does not
     * affect that request.
     */
    private volatile boolean mEnableGzip;
    private HttpParams mParams;
    /**
     * Holds the status of the latest response. It stays unchanged when a request fails before any
     * response arrives.
     */
    private int mStatusCode;
    
    /**
     * Adds gzip only when the caller has not already set its own Accept-Encoding header.
     */
    private final HttpRequestInterceptor mRequestInterceptor = new HttpRequestInterceptor() {
        public void process(final HttpRequest request, final HttpContext context) 
                throws HttpException, IOException {
            
            if (!request.containsHeader("Accept-Encoding")) {
                request.addHeader("Accept-Encoding", "gzip");
            }
        }
    };
    
    /**
     * Replaces the entity with a decompressing wrapper when any Content-Encoding element is gzip.
     * Any other encoding is passed through untouched.
     */
    private final HttpResponseInterceptor mResponseInterceptor = new HttpResponseInterceptor() {       
        public void process(final HttpResponse response, final HttpContext context) 
                throws HttpException, IOException {
            
            HttpEntity entity = response.getEntity();
            Header ceheader = (entity != null) ? entity.getContentEncoding() : null;
            
            if (ceheader != null) {
                HeaderElement[] codecs = ceheader.getElements();
                
                for (HeaderElement codec : codecs) {
                    if (codec.getName().equalsIgnoreCase("gzip")) {
                        response.setEntity(new GzipDecompressingEntity(response.getEntity()));
                        return;
                    }
                }
            }
        }       
    };
    
    /**
     * Gunzip the gzipped entity
     *
     */
    static class GzipDecompressingEntity extends HttpEntityWrapper {
        
        public GzipDecompressingEntity(final HttpEntity entity) {
            super(entity);
        }
       
        @Override
        public InputStream getContent() throws IOException, IllegalStateException {
            InputStream wrappedin = wrappedEntity.getContent();
            return new GZIPInputStream(wrappedin);
        }
        
        @Override
        public long getContentLength() {
            // The length is unknown (-1) because the declared length counts the compressed bytes,
            // not the decompressed ones.
            return -1;
        }        
    }
    
    
    
    /*
     * HTTP response exceptions
     */
    
    public static class HttpClientException extends CloudDriveException {
        private static final long serialVersionUID = 761702480776240874L;

        public HttpClientException() {
            super();
        }
        
        public HttpClientException(Exception e) {
            super(e);
        }
    }
    
    
    public static class CanceledException extends HttpClientException {
        private static final long serialVersionUID = -5913810460795295993L;
    }    
    
    
    public static class FailedException extends HttpClientException {
        private static final long serialVersionUID = 1236945383767487511L;
        
        public FailedException(Exception cause) {
            super(cause);
        }
    }
    
    
    public static class TimeoutException extends HttpClientException {
        private static final long serialVersionUID = -3329419389868957526L;
        
        public TimeoutException(Exception cause) {
            super(cause);
        }
    }
    
    /**
     * Extend this to create an exception which provides an incomplete result
     * along with an exception explaining what happened.
     */
    public static class IncompleteResultException extends HttpClientException {
        private static final long serialVersionUID = -7106530347119865215L;

        public IncompleteResultException() {
            super();
        }
        
        public IncompleteResultException(Exception cause) {
            super(cause);
        }
    }

    
    /**
     * Indicates the server provided a result that could not be processed.
     */
    public static class InvalidResultException extends HttpClientException {
        private static final long serialVersionUID = -3707474991665672673L;
    }

    
    public static class UnexpectedHttpStatusException extends HttpClientException {
        private static final long serialVersionUID = 1L;
        private final int mStatusCode;
        
        public UnexpectedHttpStatusException(int statusCode) {
            super();
            this.mStatusCode = statusCode;
        }
        
        public int getHttpStatus() {
            return mStatusCode;
        }
    }

    
    /**
     * Enable or disable gzip encoding, which saves bandwidth but adds cpu time to
     * compress & uncompress.  Not all servers support this, so the option defaults
     * to disabled.
     * 
     * Must be set before calling 'execute'
     */
    public void enableGzipCompression(boolean tf) {
        mEnableGzip = tf;
    }
    
    
    /**
     * Cancel whatever we're working on.
     */
    public void cancel() {
        // Only sets a flag. The request stops at the next check: before sending, after each block
        // read, or wherever a subclass polls cancelRequested().
        mCancel = true;
    }
    
    
    public int getStatusCode() {
        return mStatusCode;
    }
    
    
    /**
     * Synchronized so that one instance runs one request at a time, because the status and results
     * live in instance fields.
     */
    public synchronized AbstractHttpClient<T> execute(URI uri) 
            throws CanceledException, FailedException, TimeoutException,
                UnexpectedHttpStatusException {
        return execute(HttpRequestBuilder.fromUri(uri));
    }
    
    
    /**
     * Builds a fresh scheme for each request. The port goes here and into the URL, since the HTTP
     * client takes the port of a URL without one from the scheme's usual port. For https, the
     * builder falls back to the library's default socket factory when none was set.
     */
    private Scheme getScheme(HttpRequestBuilder builder) {
        return (builder.getUseHttps()) ? 
            new Scheme("https", builder.getSslSocketFactory(), builder.getPort())
            :
            new Scheme("http", new PlainSocketFactory(), builder.getPort())
            ;
    }
    

    public static StringBuilder createRequestUrl(HttpRequestBuilder builder) {
        StringBuilder requestUrl = new StringBuilder();
        
        requestUrl.append((builder.getUseHttps()) ? "https://" : "http://")
            .append(builder.getHost()).append(':').append(builder.getPort());
        
        // make sure we have a path separator
        if (!builder.getPath().startsWith("/") && !requestUrl.toString().endsWith("/")) {
            requestUrl.append("/");
        }
        
        // append the path
        requestUrl.append(builder.getPath());
        
        // append arguments
        if (builder.hasArguments()) {
            String arguments = builder.buildArguments();
            // buildArguments can return "", in which case no "?" is added.
            if (arguments != null && arguments.length() > 0) {
                requestUrl.append("?").append(arguments);
            }
        }
        
        return requestUrl;
    }
    
    
    public synchronized AbstractHttpClient<T> execute(HttpRequestBuilder builder) 
            throws CanceledException, FailedException, TimeoutException, 
                UnexpectedHttpStatusException {
        
        logger.debug("request body: {}", builder.getBody());
        logger.debug("request port: {}", builder.getPort());
        
        // Clears any cancel left over from an earlier request on this instance.
        mCancel = false;
        
        // get the client
        HttpClient httpClient = getHttpClient(builder.getHttpParams());
        
        Scheme sch = getScheme(builder);
        // Registering under the same scheme name replaces the earlier entry, so the port and
        // socket factory always follow this builder.
        httpClient.getConnectionManager().getSchemeRegistry().register(sch);
               
        StringBuilder requestUrl = createRequestUrl(builder);      
        int method = builder.getMethod();
        String body = builder.getBody();
        boolean hasBody = (body != null && body.length() > 0);
        
        HttpUriRequest request = null;
        
        // if auto, select based on body
        if (method == HttpRequestBuilder.AUTO_METHOD) {
            // AUTO chooses POST only for a non-empty body. Both null and "" give GET.
            method = hasBody ? HttpRequestBuilder.POST_METHOD : HttpRequestBuilder.GET_METHOD;
        }
        
        try {
            // create request
            if (method == HttpRequestBuilder.GET_METHOD) {
                request = new HttpGet( requestUrl.toString() );
                
            } else if (method == HttpRequestBuilder.POST_METHOD) {
                HttpPost postMethod = new HttpPost( requestUrl.toString() );
                if (hasBody) {
                    // The body is sent as UTF-8 text.
                    StringEntity entity = new StringEntity(body, DEFAULT_CHARSET);
                    postMethod.setEntity(entity);
                }
                request = postMethod;
            }
            
            // set headers
            if (builder.hasHeaders()) {
                builder.addHeaders(request);
            }
            
        } catch (java.nio.charset.UnsupportedCharsetException ex) {
            // Reached when StringEntity rejects the charset. onStarted has not run on this path.
            onFailed(ex);
            throw new FailedException(ex);
        }
        
        return execute(httpClient, request);
    }
    
    
    /**
     * If you don't supply your own set of parameters to initialize the HttpClient
     * with, default values will be used.  If you want to manage an HttpClient with
     * your own parameters, override getHttpClient method.
     */
    protected AbstractHttpClient() {
    }
    
    
    protected AbstractHttpClient(HttpParams httpParams) {
        mParams = httpParams;
    }
    
    
    /**
     * Lets the subclass check whether cancel has been called.
     */
    protected boolean cancelRequested() {
        return mCancel;
    }
    

    /**
     * Override to do something when the request starts
     */
    protected void onStarted() {
    }
    
    
    /**
     * Override to do something when request has finished successfully
     */
    protected void onFinished() {
    }
    
    /**
     * Override to do something when request has been canceled.  The
     * CanceledException is rethrown after this gets called.
     */
    protected void onCanceled() {
    }
    
    /**
     * Override to do something when request OR result processor has failed due to any problem
     * (intended for passing caught exceptions further logically down the pipe,
     * in case subclasses care about some extra featrues of the exception and would like to inspect them)
     */
    protected void onFailed(Exception ex) {
    }
    
    
    protected HttpClient getHttpClient(HttpParams httpParams) {
        // if the parameter is null, check the one cached
        if (httpParams == null) {
            // Falls back to the params that were passed to the constructor.
            httpParams = mParams;
        }
        
        // if still null, use defaults
        HttpParams params = (httpParams != null) ? httpParams : getDefaultHttpParams();
        
        return new DefaultHttpClient(params);
    }
    
    protected HttpClient getHttpClient() {
        return getHttpClient(null);
    }
    
    /**
     * This should only be called if the user doesn't give us their own set of
     * HttpParams.
     */    
    protected HttpParams getDefaultHttpParams() {
        final HttpParams params = new BasicHttpParams();
        // Stale checking is turned off, so no connection check is made before each request.
        HttpConnectionParams.setStaleCheckingEnabled(params, false);
        
        // Set out timeouts to stupidly large values
        HttpConnectionParams.setConnectionTimeout(params, AbstractHttpClient.CONNECTION_TIMEOUT_MS);
        HttpConnectionParams.setSoTimeout(params, AbstractHttpClient.READ_TIMEOUT_MS);
        
        return params;
    }
    
    
    /**
     * Override this to get the raw response to avoid this class
     * from processing the response.  This is useful if you're looking
     * to parse as it comes in instead of making a buffer full of data.
     * 
     * Also override 'onProcessRawResponse' to get it with raw response.
     */
    protected boolean wantsRawResponse() {
        return false;
    }
    
    
    /**
     * Perform any desired validations based on the HTTP status code.
     * 
     * The default implementation returns true if the status code is 200
     * and false in all other cases.
     */
    protected boolean validateHttpStatusCode(int statusCode) {
        return statusCode == HttpStatus.SC_OK;
    }

    
    /**
     * Called when a block of data is received.
     * 
     * Override this to handle writing received data.
     */
    protected abstract void onDataReceived(byte[] buffer, int size) throws HttpClientException;
    
    
    /**
     * Called when the response has been received but no processing has been done.
     * 
     * This will not be called if 'wantRawResponse' returns false
     * 
     * Override this to have more control over how the result is parsed.
     * 
     * @return true if the response content should be consumed afterwards
     */
    protected boolean onProcessRawResponse(HttpResponse response) throws HttpClientException {
        return false;
    }


    /**
     * Get the result of the query
     */
    public abstract T getResult() throws IncompleteResultException, InvalidResultException;
                
    
                                    
    /**
     * Execute a request.
     */
    private AbstractHttpClient<T> execute(HttpClient client, HttpUriRequest request) 
            throws CanceledException, FailedException, TimeoutException,
                UnexpectedHttpStatusException {
        
        // Subclasses reset their state here, so this runs even when the cancel check below throws.
        onStarted();
        
        HttpResponse result = null;
        // Becomes false only when onProcessRawResponse returns false. That leaves the entity open
        // for the subclass to keep reading.
        boolean closeHttpClient = true;
        
        // if the have called cancel before we get were, throw exception & leave
        throwIfCanceled();
        
        try {
            // The interceptors must be in place before the request is sent.
            configureGzip(client);
            logger.debug("request line: {}", request.getRequestLine().toString());
            logger.trace("request headers: {}", Arrays.toString(request.getAllHeaders()));
            // catch response
            result = client.execute(request);
            
            // read status code
            mStatusCode = result.getStatusLine().getStatusCode();
            if (!validateHttpStatusCode(mStatusCode)) {
                throw new UnexpectedHttpStatusException(mStatusCode);
            }
            logger.debug("Valid status code: {}", mStatusCode);
        
            // if subclass wants raw response, just give to them and let them process
            if (!wantsRawResponse()) {
                
                // else read entire response into the subclass
                HttpEntity entity = result.getEntity();
                InputStream is = (entity != null) ? entity.getContent() : null;
                // Blocks are at most 1024 bytes. The array is reused, so only the first readCount
                // bytes of each block are valid.
                byte[] data = new byte[1024];
                int readCount;
            
                // read in the message body
                while (is != null && (readCount = is.read(data)) > -1) {
                    onDataReceived(data, readCount);
                    logger.debug("result data: {}", new String(data));
                    // Cancel is checked after every block, so at most one more block is delivered
                    // after cancel().
                    throwIfCanceled();
                }
                if (entity != null) {
                    entity.consumeContent();
                }
                
            } else { // else, give the subscriber the entire response
                closeHttpClient = onProcessRawResponse(result);
            }
            
        } catch (CanceledException ex) {
            onCanceled();
            throw ex;
            
        } catch (UnexpectedHttpStatusException ex) {
            onFailed(ex);
            throw ex;
            
        } catch (ConnectTimeoutException ex) {
            onFailed(ex);
            throw new TimeoutException(ex);
            
        } catch (Exception ex) {
            onFailed(ex);
            throw new FailedException(ex); 
            
        } finally {
            // done with result
            if (closeHttpClient && result != null && result.getEntity() != null) {
                try {
                    result.getEntity().consumeContent();
                } catch (IOException ex) {
                    // do nothing
                }
            }    
        }
        
        // Reached only on success. Subclasses use onFinished to mark their result as valid.
        onFinished();
        return this;
    }
    
    private void throwIfCanceled() throws CanceledException {
        if (mCancel) {
            throw new CanceledException();
        }
    }
    
    private void configureGzip(HttpClient client) {
        // Only a DefaultHttpClient accepts interceptors, so a client of any other type from an
        // overridden getHttpClient gets no gzip.
        if (mEnableGzip && client instanceof DefaultHttpClient) {
            ((DefaultHttpClient)client).addRequestInterceptor(mRequestInterceptor);
            ((DefaultHttpClient)client).addResponseInterceptor(mResponseInterceptor);
        }        
    }
}
