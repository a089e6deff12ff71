package com.amazon.mas.client.http;

import org.apache.http.HttpRequestInterceptor;
import org.apache.http.HttpResponseInterceptor;
import org.apache.http.client.HttpClient;
import org.apache.http.client.HttpRequestRetryHandler;

/**
 * An HttpClient whose interceptor chains and retry policy can be changed after construction.
 */
public interface InterceptorHttpClient extends HttpClient {
    public void addRequestInterceptor(HttpRequestInterceptor interceptor);

    public void addResponseInterceptor(HttpResponseInterceptor interceptor);

    /**
     * Remove all of the request interceptors that are an instance of the
     * specified class.
     * 
     * @param interceptorClass whose instances we'd like to remove
     */
    public void removeRequestInterceptorByClass(Class<? extends HttpRequestInterceptor> interceptorClass);

    /**
     * Remove all of the response interceptors that are an instance of the
     * specified class.
     * 
     * @param interceptorClass whose instances we'd like to remove
     */
    public void removeResponseInterceptorByClass(Class<? extends HttpResponseInterceptor> interceptorClass);

    /**
     * Returns the retry handler now in use, for example so it can be saved and restored around
     * setHttpRequestRetryHandler.
     */
    public HttpRequestRetryHandler getHttpRequestRetryHandler();

    /**
     * Sets the retry policy for requests.
     */
    public void setHttpRequestRetryHandler(HttpRequestRetryHandler handler);
}
