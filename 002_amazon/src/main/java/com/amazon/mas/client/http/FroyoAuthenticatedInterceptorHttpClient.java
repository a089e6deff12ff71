package com.amazon.mas.client.http;

import java.io.IOException;

import org.apache.http.HttpHost;
import org.apache.http.HttpRequest;
import org.apache.http.HttpResponse;
import org.apache.http.client.ResponseHandler;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.HttpContext;

/**
 * All execute overloads take one static lock shared by every instance of this class, so only one
 * request runs at a time across the whole process. The lock is held for the whole round trip, and
 * for the response handler when one is given.
 */
public class FroyoAuthenticatedInterceptorHttpClient extends AuthenticatedInterceptorHttpClient {

    /**
     * This is a system wide lock. Please be very sure that this is what you want, otherwise add a new lock.
     */
    private static final Object LOCK = new Object();
    
    
    public FroyoAuthenticatedInterceptorHttpClient(ClientConnectionManager clientConnectionManager, HttpParams params) {
       super(clientConnectionManager, params);
    }

    /**
     * Locks on the SHARED lock, proceeds with the super execute
     */
    @Override
    public <T> T execute(HttpUriRequest target, ResponseHandler<? extends T> responseHandler, HttpContext context) throws IOException {
        // Java monitors are reentrant, so if the superclass routes one overload into another, the
        // nested call re-enters LOCK instead of deadlocking.
        synchronized (LOCK) {
            return super.execute(target, responseHandler, context);
        }
    }

    /**
     * Locks on the SHARED lock, proceeds with the super execute
     */    
    @Override
    public HttpResponse execute(HttpUriRequest target) throws IOException {
        // The lock is released when this returns, so reading the returned entity happens outside
        // the lock.
        synchronized (LOCK) {
            return super.execute(target);
        }
    }

    /**
     * Locks on the SHARED lock, proceeds with the super execute
     */    
    @Override
    public <T> T execute(HttpHost target, HttpRequest request, ResponseHandler<? extends T> responseHandler, HttpContext context) throws IOException {
        synchronized (LOCK) {
            return super.execute(target, request, responseHandler, context);
        }
    }

    /**
     * Locks on the SHARED lock, proceeds with the super execute
     */    
    @Override
    public HttpResponse execute(HttpUriRequest target, HttpContext context) throws IOException {
        synchronized (LOCK) {
            return super.execute(target, context);
        }
    }

    /**
     * Locks on the SHARED lock, proceeds with the super execute
     */    
    @Override
    public <T> T execute(HttpUriRequest target, ResponseHandler<? extends T> responseHandler) throws IOException {
        synchronized (LOCK) {
            return super.execute(target, responseHandler);
        }
    }

    /**
     * Locks on the SHARED lock, proceeds with the super execute
     */    
    @Override
    public <T> T execute(HttpHost target, HttpRequest request, ResponseHandler<? extends T> responseHandler) throws IOException {
        synchronized (LOCK) {
            return super.execute(target, request, responseHandler);
        }
    }

    /**
     * Locks on the SHARED lock, proceeds with the super execute
     */    
    @Override
    public HttpResponse execute(HttpHost target, HttpRequest request) throws IOException {
        synchronized (LOCK) {
            return super.execute(target, request);
        }
    }

    /**
     * Locks on the SHARED lock, proceeds with the super execute
     */
    @Override
    public HttpResponse execute(HttpHost target, HttpRequest request, HttpContext context) throws IOException {
        synchronized (LOCK) {
            return super.execute(target, request, context);
        }
    }

}
