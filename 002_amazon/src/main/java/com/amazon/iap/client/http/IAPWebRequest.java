/*
 * Extends DefaultWebRequest so that each HTTP request it builds also carries the caller's
 * connection parameters. The two constructors differ only in whether a body is given, and both
 * keep the map. createHttpRequest lets the parent build the request and then copies every map
 * entry onto the request's params.
 */
package com.amazon.iap.client.http;

import com.amazon.mas.client.http.DefaultWebRequest;

import java.util.List;
import java.util.Map;

import org.apache.http.HttpRequest;
import org.apache.http.MethodNotSupportedException;

/**
 * An unsigned IAP request: a plain web request that also carries the caller's connection params.
 */
public class IAPWebRequest extends DefaultWebRequest {

    /**
     * May be null, in which case no parameters are added. The reference is kept as given, so
     * changes the caller makes later show up in requests built afterwards.
     */
    private final Map<String, Object> connectionParams;

    public IAPWebRequest(String method, String url, String body, int numRetries, List<Long> backoff,
            Map<String, Object> connectionParams) {
        super(method, url, body, numRetries, backoff);
        this.connectionParams = connectionParams;
    }

    public IAPWebRequest(String method, String url, int numRetries, List<Long> backoff,
            Map<String, Object> connectionParams) {
        super(method, url, numRetries, backoff);
        this.connectionParams = connectionParams;
    }

    @Override
    protected HttpRequest createHttpRequest(String method, String uri, String body, int timeout, String plid)
            throws MethodNotSupportedException {
        // Entries are set after the parent has built the request, so an entry with the same key as
        // a parameter the parent set replaces it.
        HttpRequest request = super.createHttpRequest(method, uri, body, timeout, plid);
        if (connectionParams != null) {
            for (Map.Entry<String, Object> entry : connectionParams.entrySet()) {
                request.getParams().setParameter(entry.getKey(), entry.getValue());
            }
        }
        return request;
    }
}
