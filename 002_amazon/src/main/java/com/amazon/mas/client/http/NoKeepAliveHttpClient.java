package com.amazon.mas.client.http;

import org.apache.http.client.protocol.RequestClientConnControl;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.BasicHttpProcessor;
import org.apache.http.protocol.RequestConnControl;

/**
 * An HTTP Client that does not want keep-alives.
 */

class NoKeepAliveHttpClient extends DefaultHttpClient {

    NoKeepAliveHttpClient(ClientConnectionManager conman, HttpParams params) {
        super(conman, params);
    }

    /**
     * Uses the default protocol processor without the {@link RequestConnControl}
     * interceptor, so no keep-alive connection header is added to requests.
     */
    @Override
    protected BasicHttpProcessor createHttpProcessor() {
        // Start from the full default chain so every other standard interceptor stays in place.
        BasicHttpProcessor httpProc = super.createHttpProcessor();
        // Removes every RequestConnControl instance, not just the first.
        httpProc.removeRequestInterceptorByClass(RequestConnControl.class);
        // The default client chain adds the client-side variant, which also sets the header.
        httpProc.removeRequestInterceptorByClass(RequestClientConnControl.class);
        return httpProc;
    }

}
