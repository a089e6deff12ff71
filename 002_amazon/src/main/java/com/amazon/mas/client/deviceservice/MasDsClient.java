/*
 * The contract for calling device service operations by name with a JSON request, given either as
 * an object or as text. Each call returns the buffered response or throws MasDsException.
 * Interceptors can be added to hook into the underlying HTTP exchanges.
 */
package com.amazon.mas.client.deviceservice;

import com.amazon.mas.client.http.WebResponse;

import org.apache.http.HttpRequestInterceptor;
import org.apache.http.HttpResponseInterceptor;
import org.json.JSONObject;

public interface MasDsClient {
    public abstract WebResponse invoke(String operationName, JSONObject request)
            throws MasDsException;

    /**
     * In BasicMasDsClient the namespace selects which current request ID is sent, and the
     * two-argument form passes none.
     */
    public abstract WebResponse invoke(String operationName, JSONObject request, String requestIdNamespace)
            throws MasDsException;

    public abstract WebResponse invoke(String operationName, String serializedJSONRequest)
            throws MasDsException;

    public abstract WebResponse invoke(String operationName, String serializedJSONRequest, String requestIdNamespace)
            throws MasDsException;

    public abstract void addRequestInterceptor(HttpRequestInterceptor requestInterceptor);

    public abstract void addResponseInterceptor(HttpResponseInterceptor responseInterceptor);

}
