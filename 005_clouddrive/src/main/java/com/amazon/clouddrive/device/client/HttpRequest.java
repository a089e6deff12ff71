/*
 * Immutable holder for a request the service describes: path, parameters, headers, method name and
 * endpoint, all set once in the constructor.
 */
package com.amazon.clouddrive.device.client;

import java.util.Map;

/**
 * A request the service tells the client to send, such as the form upload of a file's bytes.
 */
public class HttpRequest {
    private final String resourcePath;
    /**
     * Both maps are kept as given and returned as is, so changes the caller makes to them
     * afterwards show through the getters.
     */
    private final Map<String, String> parameters;
    private final Map<String, String> headers;
    /**
     * Method and endpoint are plain strings; nothing here checks their values.
     */
    private final String methodName;
    private final String endpoint;

    public HttpRequest(String resourcePath, Map<String, String> parameters, Map<String, String> headers,
            String methodName, String endpoint) {
        this.resourcePath = resourcePath;
        this.parameters = parameters;
        this.headers = headers;
        this.methodName = methodName;
        this.endpoint = endpoint;
    }

    public String getResourcePath() {
        return resourcePath;
    }

    public Map<String, String> getParameters() {
        return parameters;
    }

    public Map<String, String> getHeaders() {
        return headers;
    }

    public String getMethodName() {
        return methodName;
    }

    public String getEndpoint() {
        return endpoint;
    }
}
