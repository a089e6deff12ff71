package com.amazon.mas.client.authentication.deviceservice;

import com.amazon.assertion.Assert;
import com.amazon.logging.Logger;
import com.amazon.profiling.Profiler;
import com.amazon.profiling.ProfilerScope;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds a Device Service (DS) response body, or the error details
 * of an unsuccessful call to DS.
 */
public class DeviceServiceSSOResponse {

    /**
     * An instance has one of two shapes. A success holds only the body. An error holds the
     * message, HttpResponse, status and reason, and the other shape's fields stay null or 0.
     */
    private static final Logger LOG = Logger.getLogger(DeviceServiceSSOResponse.class);

    /** Response as String. */
    private String response;

    /** Error response. */
    private String errorResponse;

    /** HTTP Response. */
    private HttpResponse httpResponse;

    /** HTTP response code. */
    private int httpResponseCode;

    /** HTTP response message. */
    private String httpResponseMessage;

    /**
     * Constructs a new SingleSignOn Response from the body of a successful call.
     *
     * @param aResponse the response.
     */
    public DeviceServiceSSOResponse(final String aResponse) {

        // This constructor leaves httpResponse unset, while getHeader needs it, so headers are
        // read only from error responses.
        Assert.notNull("SingleSignOnRegisterDeviceResponse.response", aResponse);
        response = aResponse;
    }

    /**
     * Constructs a new SingleSignOn with an error JSON response.
     * @param aErrorResponse the error response.
     * @param httpResponse the HTTP response
     * @param aErrorCode HTTP Error Code
     * @param aErrorMessage HTTP Error Message
     */
    public DeviceServiceSSOResponse(final String aErrorResponse,
            final HttpResponse httpResponse,
            final int aErrorCode,
            final String aErrorMessage) {

        errorResponse = aErrorResponse;
        this.httpResponse = httpResponse;
        Assert.notNull("SingleSignOnRegisterDeviceResponseErrorCode", aErrorCode);
        Assert.notNull("SingleSignOnRegisterDeviceResponseErrorMessage", aErrorMessage);
        httpResponseCode = aErrorCode;
        httpResponseMessage = aErrorMessage;
    }

    /**
     * Parses the response to JSON.
     *
     * @return the JSONObject of the whole response.
     * @throws JSONException if the response was not returned in JSON format.
     */
    public JSONObject toJSONObject()
            throws JSONException {
        ProfilerScope methodScope = Profiler.methodScopeStart(DeviceServiceSSOResponse.class,
                "toAccountSummary");

        // The body may carry credentials, so it is not logged.
        LOG.d("toAccountSummary Response received");
        // Throws JSONException when the body is not a JSON object.
        JSONObject account = new JSONObject(response);
        Profiler.scopeEnd(methodScope);
        return account;
    }

    /**
     * @return the errorResponse
     */
    public String getErrorResponse() {
        return errorResponse;
    }

    /**
     * @return the httpResponseCode
     */
    public int getHttpResponseCode() {
        return httpResponseCode;
    }

    /**
     * @return the httpResponseMessage
     */
    public String getHttpResponseMessage() {
        return httpResponseMessage;
    }

    /**
     * Get HTTP response headers.
     * @param key header name
     * @return response headers
     */
    public List<String> getHeader(final String key) {
        Assert.notNull("getHeader(key)", key);
        // Returns an empty list, never null, when the header is absent. Repeated headers give one
        // entry each, in response order.
        Header[] headers = httpResponse.getHeaders(key);
        List<String> headerList = new ArrayList<String>(headers.length);
        for (Header header: headers) {
            headerList.add(header.getValue());
        }
        return headerList;
    }
}
