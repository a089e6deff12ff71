/*
 * Implements InterceptorHttpClient by forwarding every call to one private
 * BasicInterceptorHttpClient built in the constructor. It adds no behaviour of its own but gives
 * authenticated traffic a separate client type; interceptors, retry handler, parameters and
 * connection manager all live in the wrapped client, so changes made through this object take
 * effect on the calls it executes.
 */
package com.amazon.mas.client.http;

import java.io.IOException;

import org.apache.http.HttpHost;
import org.apache.http.HttpRequest;
import org.apache.http.HttpRequestInterceptor;
import org.apache.http.HttpResponse;
import org.apache.http.HttpResponseInterceptor;
import org.apache.http.client.HttpRequestRetryHandler;
import org.apache.http.client.ResponseHandler;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.HttpContext;

/**
 * The client that carries authenticated requests, over a BasicInterceptorHttpClient; the requests
 * sign themselves (see AuthenticatedWebRequest).
 */
public class AuthenticatedInterceptorHttpClient implements InterceptorHttpClient
{
    /**
     * The only client this wrapper uses; it is created here and never handed out, so its state is
     * reached only through the methods below.
     */
    private final BasicInterceptorHttpClient client;

    public AuthenticatedInterceptorHttpClient(ClientConnectionManager clientConnectionManager, HttpParams params)
    {
        // Built from the caller's connection manager, which the wrapped client then uses for every
        // connection.
        client = new BasicInterceptorHttpClient(clientConnectionManager, params);
    }

    @Override
    public void addRequestInterceptor(HttpRequestInterceptor interceptor)
    {
        // Added interceptors run in the wrapped client on every execute call below, in the order
        // they were added.
        client.addRequestInterceptor(interceptor);
    }

    @Override
    public void addResponseInterceptor(HttpResponseInterceptor interceptor)
    {
        client.addResponseInterceptor(interceptor);
    }

    @Override
    public void removeRequestInterceptorByClass(Class<? extends HttpRequestInterceptor> interceptorClass)
    {
        // Removes through the wrapped client, so an interceptor added via this object can be taken
        // away again by class.
        client.removeRequestInterceptorByClass(interceptorClass);
    }

    @Override
    public void removeResponseInterceptorByClass(Class<? extends HttpResponseInterceptor> interceptorClass)
    {
        client.removeResponseInterceptorByClass(interceptorClass);
    }

    @Override
    public HttpRequestRetryHandler getHttpRequestRetryHandler()
    {
        return client.getHttpRequestRetryHandler();
    }

    @Override
    public void setHttpRequestRetryHandler(HttpRequestRetryHandler handler)
    {
        // Stored on the wrapped client; getHttpRequestRetryHandler returns what was set here.
        client.setHttpRequestRetryHandler(handler);
    }

    @Override
    public HttpParams getParams()
    {
        return client.getParams();
    }

    @Override
    public ClientConnectionManager getConnectionManager()
    {
        return client.getConnectionManager();
    }

    @Override
    public HttpResponse execute(HttpUriRequest target) throws IOException
    {
        // Without a context the wrapped client supplies its own default one.
        return client.execute(target);
    }

    @Override
    public HttpResponse execute(HttpUriRequest target, HttpContext context) throws IOException
    {
        return client.execute(target, context);
    }

    @Override
    public HttpResponse execute(HttpHost target, HttpRequest request) throws IOException
    {
        return client.execute(target, request);
    }

    @Override
    public HttpResponse execute(HttpHost target, HttpRequest request, HttpContext context) throws IOException
    {
        return client.execute(target, request, context);
    }

    @Override
    public <T> T execute(HttpUriRequest target, ResponseHandler<? extends T> responseHandler) throws IOException
    {
        // The response handler turns the response into the result; the library releases the entity
        // afterwards.
        return client.execute(target, responseHandler);
    }

    @Override
    public <T> T execute(HttpUriRequest target, ResponseHandler<? extends T> responseHandler, HttpContext context)
            throws IOException
    {
        return client.execute(target, responseHandler, context);
    }

    @Override
    public <T> T execute(HttpHost target, HttpRequest request, ResponseHandler<? extends T> responseHandler)
            throws IOException
    {
        // Host-and-request forms send to the given host rather than one taken from the request
        // URI.
        return client.execute(target, request, responseHandler);
    }

    @Override
    public <T> T execute(HttpHost target, HttpRequest request, ResponseHandler<? extends T> responseHandler,
            HttpContext context) throws IOException
    {
        return client.execute(target, request, responseHandler, context);
    }
}
