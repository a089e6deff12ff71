/*
 * Builds each authenticated client with a backoff retry handler plus gzip request and response
 * interceptors, so compressed responses are unpacked before callers read them.
 */
package com.amazon.mas.client.http;

import com.amazon.mas.client.http.gzip.GzipHttpRequestInterceptor;
import com.amazon.mas.client.http.gzip.GzipHttpResponseInterceptor;
import com.amazon.mas.client.http.retry.BackoffRetryHandler;

import java.util.Set;

/**
 * Creates the clients for authenticated requests, with the same retry handler and gzip
 * interceptors as the default ones.
 */
public class AuthenticatedHttpClientFactory extends DefaultHttpClientFactory
{
    public AuthenticatedHttpClientFactory()
    {
        super();
    }

    public AuthenticatedHttpClientFactory(Set<String> rootCACerts)
    {
        super(rootCACerts);
    }

    @Override
    public InterceptorHttpClient createHttpClient()
    {
        // Built on the connection manager and parameters held by the superclass, as set up by
        // whichever constructor was used.
        InterceptorHttpClient httpClient = new FroyoAuthenticatedInterceptorHttpClient(cm, params);
        httpClient.setHttpRequestRetryHandler(new BackoffRetryHandler());
        httpClient.addRequestInterceptor(new GzipHttpRequestInterceptor());
        httpClient.addResponseInterceptor(new GzipHttpResponseInterceptor());
        return httpClient;
    }
}
