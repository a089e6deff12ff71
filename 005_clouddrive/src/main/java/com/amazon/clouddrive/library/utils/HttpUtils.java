/*
 * Builds one Apache HttpClient that all callers share and hands it out through createHttpClient.
 * The first call to createHttpClient runs initHttpClient. That method registers an https scheme on
 * port 443 and a plain http scheme on port 80. It then sets timeouts and connection-pool limits,
 * puts a thread-safe connection manager under the client and routes requests through the JVM
 * default proxy selector. Later calls return the cached client.
 */
package com.amazon.clouddrive.library.utils;

import android.content.Context;
import android.net.SSLCertificateSocketFactory;
import android.net.SSLSessionCache;

import java.net.ProxySelector;

import javax.net.ssl.HostnameVerifier;

import org.apache.http.HttpVersion;
import org.apache.http.client.HttpClient;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.params.ConnManagerParams;
import org.apache.http.conn.params.ConnPerRouteBean;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.conn.ssl.X509HostnameVerifier;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.ProxySelectorRoutePlanner;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;

public class HttpUtils {

    /**
     * The pool holds at most 8 connections in all, and at most 6 of them may go to one route. If
     * one host holds 6, only 2 are left for other hosts.
     */
    private static final int MAX_CONNECTIONS_PER_ROUTE = 6;
    private static final int MAX_CONNECTIONS = 8;
    private static final int SOCKET_TIMEOUT_MILLIS = 60000;
    private static final int CONNECTION_TIMEOUT_MILLIS = 60000;
    private static HttpClient httpClient = null;
    private static HttpClient initHttpClient(final Context context) {
        final SSLSocketFactory sslSocketFactory;
        final HostnameVerifier hostnameVerifier;

        // The cast further down needs an X509HostnameVerifier, and this constant is declared with
        // that type.
        hostnameVerifier = SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER;
        // Using the new SSLCertificateSocketFactory to allow SSL socket level
        // optimizations
        sslSocketFactory = SSLCertificateSocketFactory.getHttpSocketFactory(
                SOCKET_TIMEOUT_MILLIS, new SSLSessionCache(context));
        sslSocketFactory.setHostnameVerifier((X509HostnameVerifier)hostnameVerifier);

        final SchemeRegistry registry = new SchemeRegistry();
        registry.register(new Scheme("https", sslSocketFactory, 443));
        registry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));

        final HttpParams params = new BasicHttpParams();
        // With stale checking off, a pooled connection is reused without first probing whether the
        // server closed it.
        HttpConnectionParams.setStaleCheckingEnabled(params, false);
        HttpConnectionParams.setConnectionTimeout(params, CONNECTION_TIMEOUT_MILLIS);
        HttpConnectionParams.setSoTimeout(params, SOCKET_TIMEOUT_MILLIS);
        HttpConnectionParams.setSocketBufferSize(params, 32 * 1024);

        HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);

        // Set max connections per route to 6
        ConnManagerParams.setMaxConnectionsPerRoute(params, new ConnPerRouteBean(
                MAX_CONNECTIONS_PER_ROUTE));

        // Increase default max total connection to 8
        ConnManagerParams.setMaxTotalConnections(params, MAX_CONNECTIONS);

        // Sets the timeout in milliseconds used when retrieving a connection from the ClientConnectionManager.
        ConnManagerParams.setTimeout(params, 0);

        // A thread-safe manager is needed because one client instance is shared by every caller of
        // createHttpClient.
        final ClientConnectionManager ccm = new ThreadSafeClientConnManager(params, registry);
        final DefaultHttpClient dhc = new DefaultHttpClient(ccm, params);

        // Each request asks the default ProxySelector for its route, so system proxy settings
        // apply.
        final ProxySelectorRoutePlanner routePlanner = new ProxySelectorRoutePlanner(
                ccm.getSchemeRegistry(), ProxySelector.getDefault());
        dhc.setRoutePlanner(routePlanner);

        return dhc;
    }

    /**
     * Only the first caller's Context is used to build the SSL session cache; contexts passed on
     * later calls are ignored.
     */
    public synchronized static HttpClient createHttpClient(final Context context) {
        if (httpClient == null) {
            httpClient = initHttpClient(context);
        }

        return httpClient;
    }
}
