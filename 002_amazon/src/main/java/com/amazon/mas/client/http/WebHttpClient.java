package com.amazon.mas.client.http;

import org.apache.http.HttpRequestInterceptor;
import org.apache.http.HttpResponseInterceptor;
import org.json.JSONObject;

/**
 * Failures from either invoke form reach the caller as WebHttpException.
 */
public interface WebHttpClient {
    /**
     * Executes the given request.
     * 
     * @param webRequest the request to execute
     * @return the WebResponse from the call
     * @throws WebHttpException if anything goes wrong during the request
     */
    public WebResponse invoke(AbstractWebRequest webRequest) throws WebHttpException;
    
    /**
     * Executes a request described by a JSONObject.
     *
     * @param requestJson the JSONObject representation
     * @return the WebResponse from the call
     * @throws WebHttpException if anything goes wrong during the request
     */
    WebResponse invoke(JSONObject requestJson) throws WebHttpException;
    
    /**
     * Interceptors are added to the client this wraps, so they apply to every later invoke.
     */
    public void addRequestInterceptor(HttpRequestInterceptor interceptor);
    
    public void addResponseInterceptor(HttpResponseInterceptor interceptor);
    
}
