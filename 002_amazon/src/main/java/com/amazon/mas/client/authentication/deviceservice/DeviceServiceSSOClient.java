/*
 * Sends a Device Service single sign-on request through the authenticated WebHttpClient and wraps
 * the reply in a DeviceServiceSSOResponse. It describes the call as JSON (endpoint, POST,
 * directedId, body from DeviceServiceSSORequest, and a User-Agent header). A successful reply
 * keeps its raw body. A failed reply keeps its error message, the HttpResponse, the status code
 * and the reason phrase, then goes to DeviceServiceResponseErrorHandler, which may throw. Metric
 * records mark SSO initiated, failed and completed.
 */
package com.amazon.mas.client.authentication.deviceservice;

import android.content.Context;

import com.amazon.assertion.Assert;
import com.amazon.logging.Logger;
import com.amazon.mas.client.authentication.AuthenticationException;
import com.amazon.mas.client.common.app.ApplicationHelper;
import com.amazon.mas.client.common.exception.MASClientErrorCode;
import com.amazon.mas.client.http.WebHttpClient;
import com.amazon.mas.client.http.WebHttpException;
import com.amazon.mas.client.http.WebResponse;
import com.amazon.mcc.record.Record;
import com.amazon.mcc.record.android.DeviceContext;
import com.amazon.mcc.record.android.RecordLogger;
import com.amazon.profiling.Profiler;
import com.amazon.profiling.ProfilerScope;

import javax.inject.Inject;
import javax.inject.Named;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Invokes the Device Service Single Sign-On API.
 */
public class DeviceServiceSSOClient {

    /** Logging. */
    private static final Logger LOG = Logger.getLogger(DeviceServiceSSOClient.class);

    /** The Android application context. */
    private final Context context;

    /**
     * This is the client injected under the name "authenticated". Every call goes through its
     * invoke method.
     */
    private  final WebHttpClient http;

    /**
     * Constructs a new DeviceServiceSSOClient with the specified context.
     *
     * @param aContext the Android application context
     */
    @Inject
    public DeviceServiceSSOClient(final Context aContext,
                                  @Named("authenticated") WebHttpClient http) {
        Assert.notNull("context", aContext);
        context = aContext;
        this.http = http;
    }

    /**
     * Invokes the Single Sign-On API.
     *
     * @return the result of the call
     */
    public DeviceServiceSSOResponse call(final String directedId,
                                         final DeviceServiceSSORequest aRequest) {
        // The profiler scope is closed just before the normal return.
        ProfilerScope methodScope = Profiler.methodScopeStart(DeviceServiceSSOClient.class,
                "call");
        Assert.notNull("directedId", directedId);
        DeviceServiceSSOResponse response = null;
        RecordLogger recordLogger = new RecordLogger(new DeviceContext());

        recordLogger.record(Record.build("Appstore.Recorder.Metrics.Event.SSO.Initiated",
                "Event").create());

        try {
            // A JSONException here, or while filling the request below, goes to the first catch
            // and becomes an amznErrorType failure.
            JSONObject body = aRequest.constructJSON();
            JSONObject headers = new JSONObject();
            JSONObject request = new JSONObject();
            headers.put("User-Agent", ApplicationHelper.getUserAgentHeaderValue(context));
            request.put("endpoint", aRequest.getURI());
            request.put("method", "POST");
            request.put("directedId", directedId);
            request.put("body", body);
            request.put("headers", headers);

            // Any WebHttpException from the transport is reported as a connection error, not a
            // Device Service error.
            WebResponse webResponse = http.invoke(request);
            HttpResponse httpResponse = webResponse.getResponse();
            final int responseCode = httpResponse.getStatusLine().getStatusCode();
            String requestId = null;
            // The request ID is used only in the log line. When the header is absent, the log
            // shows "null".
            Header requestIdHeaderInResponse = httpResponse.getFirstHeader("X-Amzn-RequestId");
            if (requestIdHeaderInResponse != null) {
                requestId = requestIdHeaderInResponse.getValue();
            }

            LOG.i(String.format("Request %s: Received Response Code %d from DS",
                    requestId, responseCode));

            if (webResponse.wasSuccessful()) {
                response = new DeviceServiceSSOResponse(parseResponse(webResponse));
            } else {
                String responseMesg = httpResponse.getStatusLine().getReasonPhrase();
                // The HttpResponse is kept so the error handler can read headers such as
                // x-amzn-ErrorType and Content-Type from it.
                response = new DeviceServiceSSOResponse(parseErrorResponse(webResponse),
                        httpResponse,
                        httpResponse.getStatusLine().getStatusCode(),
                        responseMesg);
                DeviceServiceResponseErrorHandler errorHandler =
                        new DeviceServiceResponseErrorHandler(response);
                // An AuthenticationException thrown here is not caught in this method, so it goes
                // straight to the caller and the Completed metric is skipped. If no check fails,
                // the error response is returned.
                errorHandler.handleError();
            }
        } catch (JSONException e) {
            LOG.w("JSONException: " + e.getMessage());
            recordLogger.record(Record.build("Appstore.Recorder.Metrics.Event.SSO.Failure",
                    "Event").create());
            // The throw comes from the helper, so control never reaches the Completed metric after
            // this catch.
            throwAuthenticationException(e.getMessage());
        } catch (WebHttpException e) {
            LOG.w("WebHttpException: " + e.getMessage());
            recordLogger.record(Record.build("Appstore.Recorder.Metrics.Event.SSO.Failure",
                    "Event").create());
            throw new AuthenticationException(e.getMessage(),
                    new MASClientErrorCode("Authentication.errorCode.ConnectionException"));
        }
        // Completed is recorded both for a success and for an error response that the handler let
        // through.
        recordLogger.record(Record.build(
                    "Appstore.Recorder.Metrics.Event.SSO.Completed",
                    "Event").create());
        Profiler.scopeEnd(methodScope);
        return response;
    }

    /**
     * It always throws. Every JSON failure gets the same amznErrorType code, and the exception
     * message carries the detail.
     */
    private void throwAuthenticationException(String errorMessage) {
        throw new AuthenticationException(
                errorMessage,
                new MASClientErrorCode(
                        "Authentication.errorCode.deviceService.amznErrorType"));
    }

    /**
     * Parses the response of a successful call
     *
     * @param response the Response of the call.
     * @return the response body.
     */
    private String parseResponse(final WebResponse response) {
        ProfilerScope methodScope = Profiler.methodScopeStart(DeviceServiceSSOClient.class,
                "parseResponse");
        // The body is returned as is. The response's toJSONObject parses it later.
        final String output = response.getEntityBody();
        Profiler.scopeEnd(methodScope);
        return output;
    }

    /**
     * Parses the response of an unsuccessful call
     *
     * @param response the Response of the call.
     * @return the message from the unsuccessful call, or the raw body if it has none.
     */
    private String parseErrorResponse(final WebResponse response) {
        ProfilerScope methodScope = Profiler.methodScopeStart(DeviceServiceSSOClient.class,
                "parseErrorResponse");
        final String output = response.getEntityBody();
        String message = output;
        try {
            // For example, a body of {"message":"Bad input"} gives "Bad input". A body of "oops",
            // or JSON without a message field, throws and leaves the raw body as the result.
            message = new JSONObject(output).getString("message");
        } catch (JSONException ex) {
            // Body is not JSON or has no message; fall back to the raw body.
            LOG.w("JSONException: Trying to read message: " + ex.getMessage());
        }
        Profiler.scopeEnd(methodScope);
        return message;
    }
}
