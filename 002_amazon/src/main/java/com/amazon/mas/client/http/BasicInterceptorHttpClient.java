/*
 * Adds the InterceptorHttpClient type to the library client, whose own methods already supply most
 * of that interface.
 */
package com.amazon.mas.client.http;

import org.apache.http.HttpRequestInterceptor;
import org.apache.http.HttpResponseInterceptor;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpParams;

/**
 * The InterceptorHttpClient over the HTTP library's default client.
 */
@SuppressWarnings("deprecation")
public class BasicInterceptorHttpClient extends DefaultHttpClient implements InterceptorHttpClient
{
    public BasicInterceptorHttpClient(ClientConnectionManager clientConnectionManager, HttpParams params)
    {
        super(clientConnectionManager, params);
    }

    @Override
    public void removeRequestInterceptorByClass(Class<? extends HttpRequestInterceptor> interceptorClass)
    {
        // Only forwards to the library's removal, which drops the interceptors of that class; the
        // response variant below works the same way.
        super.removeRequestInterceptorByClass(interceptorClass);
    }

    @Override
    public void removeResponseInterceptorByClass(Class<? extends HttpResponseInterceptor> interceptorClass)
    {
        super.removeResponseInterceptorByClass(interceptorClass);
    }
}
