/*
 * Wraps a ClientConnectionManager and forwards every call to it unchanged, logging each call and
 * its arguments at verbose level. The two-argument constructor builds a
 * ThreadSafeClientConnManager from the given params and scheme registry to act as the delegate.
 * The three-argument constructor takes any delegate and uses the params and scheme registry only
 * for its log line. When verbose logging is on, releasing a connection also logs that connection's
 * SSL session ID as hex.
 */
package com.amazon.mas.client.http;

import com.amazon.logging.Logger;
import com.amazon.mas.util.StringUtils;

import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLSession;

import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.ClientConnectionRequest;
import org.apache.http.conn.ManagedClientConnection;
import org.apache.http.conn.routing.HttpRoute;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.HttpParams;

public class MasClientThreadSafeClientConnManager implements ClientConnectionManager {
    
    private static final Logger LOG = Logger.getLogger(MasClientThreadSafeClientConnManager.class);
    
    /**
     * Receives every call; this class keeps no connection state of its own.
     */
    private final ClientConnectionManager delegate;
    
    public MasClientThreadSafeClientConnManager(HttpParams params, SchemeRegistry schemeRegistry) {
        this(new ThreadSafeClientConnManager(params, schemeRegistry), params, schemeRegistry);
    }
    
    public MasClientThreadSafeClientConnManager(ClientConnectionManager delegate, HttpParams params, 
            SchemeRegistry schemeRegistry) {
        LOG.v("<init>(" + params + ", " + schemeRegistry + ")");
        this.delegate = delegate;
    }
    
    @Override
    public SchemeRegistry getSchemeRegistry() {
        LOG.v("getSchemeRegistry()");
        return delegate.getSchemeRegistry();
    }

    @Override
    public ClientConnectionRequest requestConnection(HttpRoute route, Object state) {
        LOG.v("requestConnection(" + route + ", " + state + ")");
        ClientConnectionRequest result = delegate.requestConnection(route, state);
        LOG.v("result = " + result);
        return result;
    }

    @Override
    public void releaseConnection(ManagedClientConnection conn, long validDuration, TimeUnit unit) {
        LOG.v("releaseConnection(" + conn + ", " + validDuration + ", " + unit + ")");
        
        // The SSL session lookup and hex formatting run only when verbose logging is enabled, so
        // they cost nothing otherwise. The connection is handed back to the delegate either way.
        if (LOG.isVerboseEnabled()) {
            SSLSession session = conn.getSSLSession();
            
            if (session == null) {
                LOG.v("SSL session was null");
            } else {
                LOG.v("connection SSL session ID = " + format(session.getId()));
            }
        }
        
        delegate.releaseConnection(conn, validDuration, unit);
    }

    @Override
    public void closeIdleConnections(long idletime, TimeUnit unit) {
        LOG.v("closeIdleConnections()");
        delegate.closeIdleConnections(idletime, unit);
    }

    @Override
    public void closeExpiredConnections() {
        LOG.v("closeExpiredConnections()");
        delegate.closeExpiredConnections();
    }

    @Override
    public void shutdown() {
        LOG.v("shutDown()");
        delegate.shutdown();
    }
    
    /**
     * Renders a session ID as hex, or as the text null when the session returned no ID bytes.
     */
    private String format(byte[] bytes) {
        return (bytes == null ? "null" : StringUtils.toHex(bytes));
    }

}
