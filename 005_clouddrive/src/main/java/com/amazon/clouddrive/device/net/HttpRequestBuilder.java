/*
 * Holds the parts of one HTTP request: host, port, path, query arguments, headers, body, method,
 * https flag, connection parameters and SSL socket factory. AbstractHttpClient.execute reads them
 * back through the getters to build the URL, scheme and request. fromUri splits a URI into these
 * parts and decodes query values; mapToQueryArguments encodes the values again when the URL is
 * built. Setters store the given maps and objects by reference and return this, so calls can be
 * chained and a caller's later changes to a map still show through.
 */
package com.amazon.clouddrive.device.net;


import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.apache.http.HttpRequest;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.params.HttpParams;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Mutable description of one request; every setter returns this so calls can be chained. The port
 * is used for the connection scheme and written into the URL.
 */
public class HttpRequestBuilder {
    
    /**
     * With AUTO_METHOD, execute sends POST when the body is non-empty and GET otherwise.
     */
    public static final int AUTO_METHOD = -1;
    public static final int GET_METHOD = 0;
    public static final int POST_METHOD = 1;
    
    private Map<String, String> mHeaders = null;
    private int mMethod = AUTO_METHOD;
    private String mHost;
    /**
     * Used both for the scheme the client registers and inside the URL text, so even a default
     * port such as 80 is written out.
     */
    private int mPort;
    private String mPath;
    private HttpParams mParams;
    private SSLSocketFactory mSslSocketFactory;
    private Map<String, String> mArguments;
    /**
     * A null body and an empty body both count as no body.
     */
    private String mBody;
    private boolean mUseHttps = false;
    
    private static final String DEFAULT_CHARSET = "UTF-8";
    
    private static final Logger logger = LoggerFactory.getLogger(HttpRequestBuilder.class);
    
    
    /**
     * No defaults are applied here: the method starts as AUTO and https is off until setUseHttps
     * is called.
     */
    public HttpRequestBuilder(String host, int port, String path) {
        mHost = host;
        mPort = port;
        mPath = path;
    }
    
    
    public HttpRequestBuilder setMethod(int method) {
        mMethod = method;
        return this;
    }
    
       
    public int getMethod() {
        return mMethod;
    }
    
     
    public HttpRequestBuilder setPort(int port) {
        mPort = port;
        return this;
    }
    
    
    public int getPort() {
        return mPort;
    }
    
    
    public HttpRequestBuilder setHost(String host) {
        mHost = host;
        return this;
    }
    
    
    public String getHost() {
        return mHost;
    }
    
    
    
    public HttpRequestBuilder setPath(String path) {
        mPath = path;
        return this;
    }
    
    
    public String getPath() {
        return mPath;
    }
    
    public URI getRequestUri() {
        return URI.create(AbstractHttpClient.createRequestUrl(this).toString());
    }
    
    public HttpRequestBuilder setHttpParams(HttpParams httpParams) {
        mParams = httpParams;
        return this;
    }
    
    
    public HttpParams getHttpParams() {
        return mParams;
    }

    
    public HttpRequestBuilder setSslSocketFactory(SSLSocketFactory sslSocketFactory) {
        mSslSocketFactory = sslSocketFactory;
        return this;
    }
    
    
    /**
     * When no factory was set, this looks up the library's default factory on every call.
     */
    public SSLSocketFactory getSslSocketFactory() {
        // if the default factory hasn't been set, return the default.
        return (mSslSocketFactory == null) ? getDefaultSslSocketFactory() : mSslSocketFactory;
    }
    
    
    /**
     * Arguments given to builder
     */
    public HttpRequestBuilder setArguments(Map<String, String> arguments) {
        mArguments = arguments;
        return this;
    }
    
    
    /**
     * An empty map counts as no arguments, so the URL gets no '?'.
     */
    public boolean hasArguments() {
        return (mArguments != null && mArguments.size() > 0);
    }
    
    
    public String buildArguments() {
        return mapToQueryArguments(mArguments);
    }
    
    
    public HttpRequestBuilder setBody(String body) {
        mBody = body;
        return this;
    }
    
    
    public String getBody() {
        return mBody;
    }
    
    
    public HttpRequestBuilder setHeaders(Map<String, String> headers) {
        mHeaders = headers;
        return this;
    }
    
    
    public boolean hasHeaders() {
        return (mHeaders != null && mHeaders.size() > 0);
    }     
    
    
    /**
     * Returns a new HashMap holding the same entries; headers must have been set, because a null
     * map throws NullPointerException.
     */
    public synchronized Map<String, String> copyHeaders() {
        HashMap<String, String> result = new HashMap<String, String>();
        for (String key : mHeaders.keySet()) {
            result.put(key, mHeaders.get(key));
        }
        
        return result;
    }
    
    
    /**
     * addHeader appends, so a header name the request already carries ends up sent twice. Headers
     * must have been set; callers check hasHeaders first.
     */
    public HttpRequestBuilder addHeaders(HttpRequest request) {
        for (Map.Entry<String, String> entry : mHeaders.entrySet()) {
            request.addHeader(entry.getKey(), entry.getValue());
        }
        return this;
    }
    
    /**
     * Toggle https.
     */
    public HttpRequestBuilder setUseHttps(boolean enabled) {
        this.mUseHttps = enabled;
        return this;
    }
    
    
    public boolean getUseHttps() {
        return mUseHttps;
    }
    
    
    /**
     * Any scheme other than "https" in any letter case is treated as http. The URI must be
     * absolute, since a null scheme throws NullPointerException. The path is kept raw, so percent
     * escapes stay as they are.
     */
    public static HttpRequestBuilder fromUri(URI uri) {
        boolean https = "https".equals(uri.getScheme().toLowerCase(Locale.US));
        int port = uri.getPort();
        String host = uri.getHost();
        String path = uri.getRawPath();
        
        // URI.getPort returns -1 when the URI names no port.
        if (port == -1) {
            port = https ? 443 : 80;
        }
        
        HashMap<String, String> queryArgs = new HashMap<String, String>();
        String query = uri.getRawQuery();
        String[] allArgs;
        String[] pair;
        
        // Example: "a=1&b=x%20y&c" gives a->"1", b->"x y" and c->"". Keys are not decoded, and
        // when a key repeats, the last value wins.
        if (query != null) {
            allArgs = query.split("&");
            
            for (String s : allArgs) {
                // A limit of 2 keeps later '=' signs in the value: "t=a=b" gives key "t" and value
                // "a=b".
                pair = s.split("=", 2);
                if (pair != null && pair.length >= 1) {
                    String key = pair[0];
                    String value = "";
                    
                    if (pair.length > 1) {
                        value = pair[1];                        
                    }
                    
                    // UTF-8 is a charset every Java platform supports, so this decode is not
                    // expected to fail. If it did, only this argument would be dropped.
                    try {
                        queryArgs.put(key, URLDecoder.decode(value, DEFAULT_CHARSET));
                    } catch (UnsupportedEncodingException ex) {
                        // do nothing
                    }
                }
            }
        }              
                
        // The argument map is set even when it is empty; hasArguments then reports false.
        return new HttpRequestBuilder(host, port, path).setUseHttps(https).setArguments(queryArgs);
    }
    
    
    /**
     * Only values are encoded, with form encoding, so {"q":"a b"} becomes "q=a+b"; keys are added
     * as given. Entries come in the map's iteration order, which a HashMap does not fix.
     */
    public static String mapToQueryArguments(Map<String, String> params) {
        
        boolean first = true;
        StringBuilder result;
        String encodedValue;
        
        result = new StringBuilder();        
        for (Map.Entry<String, String> entry : params.entrySet()) {
            try {
                encodedValue = URLEncoder.encode(entry.getValue(), DEFAULT_CHARSET);
                result.append((first) ? "" : "&")
                    .append(entry.getKey()).append("=").append(encodedValue);
            } catch (UnsupportedEncodingException ex) {
                logger.error("Error encoding {} value for key {}", DEFAULT_CHARSET, entry.getKey());
            }
            // Cleared even when an entry was skipped, so each later entry still gets its '&'
            // separator.
            first = false;
        }
        
        return result.toString();
    }
    

    private static SSLSocketFactory getDefaultSslSocketFactory() {
        return SSLSocketFactory.getSocketFactory();
    }
}
