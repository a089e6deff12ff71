/*
 * Maps an HTTP method name to the matching client request class so the connection layer can build
 * request objects from a request line.
 */
package com.amazon.mas.client.http;

import org.apache.http.HttpRequest;
import org.apache.http.HttpRequestFactory;
import org.apache.http.MethodNotSupportedException;
import org.apache.http.RequestLine;
import org.apache.http.client.methods.HttpDelete;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpHead;
import org.apache.http.client.methods.HttpOptions;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpPut;

/**
 * Creates the client's abortable request classes (HttpGet, HttpPost, ...) for a method and URI.
 */
public class AbortableHttpRequestFactory implements HttpRequestFactory
{
    @Override
    public HttpRequest newHttpRequest(RequestLine requestLine) throws MethodNotSupportedException
    {
        // The request line's method and URI go through the same lookup as the two-string form.
        return newHttpRequest(requestLine.getMethod(), requestLine.getUri());
    }

    @Override
    public HttpRequest newHttpRequest(String method, String uri) throws MethodNotSupportedException
    {
        // Matching ignores case, so "post" yields an HttpPost; the URI is passed to the request
        // class as given.
        if ("GET".equalsIgnoreCase(method))
            return new HttpGet(uri);
        if ("POST".equalsIgnoreCase(method))
            return new HttpPost(uri);
        if ("PUT".equalsIgnoreCase(method))
            return new HttpPut(uri);
        if ("DELETE".equalsIgnoreCase(method))
            return new HttpDelete(uri);
        if ("HEAD".equalsIgnoreCase(method))
            return new HttpHead(uri);
        if ("OPTIONS".equalsIgnoreCase(method))
            return new HttpOptions(uri);
        // Any other method, for example "PATCH", or a null method, throws instead of returning
        // null.
        throw new MethodNotSupportedException(method + " method not supported");
    }
}
