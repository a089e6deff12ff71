/*
 * Stand-in for the device sign-in service's authenticating HTTP client (outside code). It hands
 * each request to the wrapped Apache client. A target host named in the system property
 * "map.hosts" ("name=127.0.0.1:port,...", a hosts file for named test hosts) is sent over plain
 * HTTP to that loopback address instead.
 */
package com.amazon.identity.auth.device.api;

import java.io.IOException;

import org.apache.http.HttpHost;
import org.apache.http.HttpRequest;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.ResponseHandler;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.HttpContext;

@SuppressWarnings("deprecation")
public class AuthenticationAwareHttpClient implements HttpClient {

    private final HttpClient mClient;

    public AuthenticationAwareHttpClient(HttpClient client) {
        mClient = client;
    }

    private static HttpHost route(HttpHost target) {
        String hosts = System.getProperty("map.hosts", "");
        for (String entry : hosts.split(",")) {
            String[] pair = entry.split("=");
            if (pair.length == 2 && target != null && pair[0].trim().equalsIgnoreCase(target.getHostName())) {
                String[] address = pair[1].trim().split(":");
                return new HttpHost(address[0], Integer.parseInt(address[1]), "http");
            }
        }
        return target;
    }

    private static HttpHost target(HttpUriRequest request) {
        return request.getURI().getHost() == null ? null
                : new HttpHost(request.getURI().getHost(), request.getURI().getPort(), request.getURI().getScheme());
    }

    @Override
    public HttpParams getParams() {
        return mClient.getParams();
    }

    @Override
    public ClientConnectionManager getConnectionManager() {
        return mClient.getConnectionManager();
    }

    @Override
    public HttpResponse execute(HttpUriRequest request) throws IOException, ClientProtocolException {
        // Unlike the sign-in library's client, which authenticates each request it sends, this
        // stub hands the request on unchanged and alters only the host it goes to.
        return mClient.execute(route(target(request)), request);
    }

    @Override
    public HttpResponse execute(HttpUriRequest request, HttpContext context) throws IOException,
            ClientProtocolException {
        return mClient.execute(route(target(request)), request, context);
    }

    @Override
    public HttpResponse execute(HttpHost target, HttpRequest request) throws IOException, ClientProtocolException {
        return mClient.execute(route(target), request);
    }

    @Override
    public HttpResponse execute(HttpHost target, HttpRequest request, HttpContext context) throws IOException,
            ClientProtocolException {
        return mClient.execute(route(target), request, context);
    }

    @Override
    public <T> T execute(HttpUriRequest request, ResponseHandler<? extends T> responseHandler) throws IOException,
            ClientProtocolException {
        return mClient.execute(route(target(request)), request, responseHandler);
    }

    @Override
    public <T> T execute(HttpUriRequest request, ResponseHandler<? extends T> responseHandler, HttpContext context)
            throws IOException, ClientProtocolException {
        return mClient.execute(route(target(request)), request, responseHandler, context);
    }

    @Override
    public <T> T execute(HttpHost target, HttpRequest request, ResponseHandler<? extends T> responseHandler)
            throws IOException, ClientProtocolException {
        return mClient.execute(route(target), request, responseHandler);
    }

    @Override
    public <T> T execute(HttpHost target, HttpRequest request, ResponseHandler<? extends T> responseHandler,
            HttpContext context) throws IOException, ClientProtocolException {
        return mClient.execute(route(target), request, responseHandler, context);
    }
}
