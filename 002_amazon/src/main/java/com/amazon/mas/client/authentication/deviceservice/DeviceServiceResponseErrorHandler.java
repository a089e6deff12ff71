/*
 * Turns a failed Device Service reply into an AuthenticationException whose MASClientErrorCode
 * fits the failure. handleError runs three checks in a fixed order against the one stored
 * response: the x-amzn-ErrorType header, then the HTTP status code, then the Content-Type header.
 * Each check throws through throwAuthenticationException, which gathers header, status and message
 * details into JSON metadata, logs them and throws. The first check that throws stops the run. If
 * every check passes, handleError returns normally.
 */
package com.amazon.mas.client.authentication.deviceservice;

import com.amazon.assertion.Assert;
import com.amazon.logging.Logger;
import com.amazon.mas.client.authentication.AuthenticationException;
import com.amazon.mas.client.common.exception.MASClientErrorCode;
import com.amazon.mas.util.StringUtils;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Attempts to parse the error response from Device Service into an appropriate X-Amzn-ErrorType,
 * which will be translated into an error code that can be displayed to the end-user.
 */
public class DeviceServiceResponseErrorHandler {

    private static final Logger LOG = Logger.getLogger(DeviceServiceResponseErrorHandler.class);

    /**
     * Every check reads this response's headers, status and messages. The client builds it with
     * the error constructor, which also stores the raw HttpResponse that getHeader reads.
     */
    private final DeviceServiceSSOResponse response;

    /**
     * Constructs a new DeviceServiceResponseErrorHandler for the specified response.
     *
     * @param aResponse the response to be handled
     */
    public DeviceServiceResponseErrorHandler(final DeviceServiceSSOResponse aResponse) {
        Assert.notNull("DeviceServiceResponseErrorHandler(Response)", aResponse);
        response = aResponse;
    }


    /**
     * Will throw an exception if an error has been detected.
     */
    public void handleError() {
        // The error type goes first because it names the specific failure. A 4xx status would
        // otherwise throw first and hide it behind a generic status code.
        assertAmazonErrorTypeIsBlank();
        assertHttpStatusCodeSuccessful();
        assertContentTypeIsJson();
    }

    /**
     * Throws an exception if the Amazon Error Type is not empty
     */
    private void assertAmazonErrorTypeIsBlank() {
        final String amazonErrorType;
        if (response.getErrorResponse() != null) {
            // The parsed error message is logged before any header is examined, so it is kept even
            // if a later step throws.
            LOG.e("DS Error: " + response.getErrorResponse());
        }
        final List<String> headerValues = response.getHeader("x-amzn-ErrorType");
        // With no error-type header there is nothing to classify, so control returns and the
        // status check runs next.
        if (headerValues == null || headerValues.size() == 0) {
            return;
        }
        amazonErrorType = headerValues.get(0);
        if (StringUtils.isBlank(amazonErrorType)) {
            return;
        }
        // Only the text before the first colon is matched, with limit 2. For example
        // "InvalidCredentialsException:extra" yields "InvalidCredentialsException". Text with no
        // colon is used whole.
        String[] parts = amazonErrorType.split(":", 2);
        String errorType = parts[0];
        // Each handle method throws when its type matches, so at most one of them fires. Any type
        // that none of them throws for, including an InvalidParameterException without the
        // max-devices message, reaches the generic throw below.
        handleLoginFailed(errorType);
        handleUnsupportedLocale(errorType);
        handleCustomerIdentityException(errorType);
        handleMaxDevices(errorType);
        handleAccessDeniedException(errorType);
        throwAuthenticationException("Unhandled Amazon ErrorType",
                "Authentication.errorCode.deviceService.amznErrorType");
    }

    private void handleLoginFailed(String errorType) {
        if ("InvalidCredentialsException".equals(errorType)) {
            throwAuthenticationException("InvalidCredentialsException",
                    "Authentication.errorCode.deviceService.invalidCredentials");
        }
    }
    
    private void handleUnsupportedLocale(String errorType) {
        if ("UnsupportedLocaleException".equals(errorType)) {
            throwAuthenticationException("UnsupportedLocaleException",
                    "Authentication.errorCode.deviceService.unsupportedLocale");
        }
    }

    private void handleCustomerIdentityException(String errorType) {
        if ("CustomerIdentityException".equals(errorType)) {
            throwAuthenticationException("CustomerIdentityException",
                    "Authentication.errorCode.deviceService.customerIdentity");
        }
    }
    
    private void handleMaxDevices(String errorType) {
        if ("InvalidParameterException".equals(errorType)) {
            final String serverMsg = response.getErrorResponse();
            // The error message must begin with this exact sentence. InvalidParameterException is
            // too broad to mean the device limit on its own.
            final String maxDeviceMsg = "The customer has reached max number of registered devices.";
            if (!StringUtils.isBlank(serverMsg)
            && serverMsg.startsWith(maxDeviceMsg)) {
                throwAuthenticationException(maxDeviceMsg,
                        "Authentication.errorCode.deviceService.maxDevices");
            }
        }
    }
    
    private void handleAccessDeniedException(String errorType) {
        if ("AccessDeniedException".equals(errorType)) {
            throwAuthenticationException("AccessDeniedException",
                    "Authentication.errorCode.deviceService.accessDenied");
        }
    }
    
    /**
     * Logs and throws an authentication exception with the given message and error code.
     */
    private void throwAuthenticationException(final String message,
            final String errorCode) {

        final String amazonErrorType;
        // This re-reads the raw header rather than taking the split error type, so the metadata
        // keeps any text after the colon.
        final List<String> errorTypeHeader = response.getHeader("x-amzn-ErrorType");
        if (errorTypeHeader != null && errorTypeHeader.size() > 0) {
            amazonErrorType = errorTypeHeader.get(0);
        } else {
            amazonErrorType = null;
        }

        String httpContentType = null;
        List<String> httpContentTypeHeader = response.getHeader("Content-Type");
        if (httpContentTypeHeader != null) {
            // The list's toString is stored, for example "[application/json]", rather than a
            // single header value.
            httpContentType = httpContentTypeHeader.toString();
        }

        final Integer statusCode = response.getHttpResponseCode();
        final String serverMsg = response.getHttpResponseMessage();

        try {
            // putOpt leaves out pairs whose value is null, such as a missing error-type header.
            // The status code is boxed from an int, so it is always present.
            final JSONObject metadata = new JSONObject()
                    .putOpt("errorCode", errorCode)
                    .putOpt("message", message)
                    .putOpt("httpStatusCode", statusCode)
                    .putOpt("httpContentType", httpContentType)
                    .putOpt("amazonErrorType", amazonErrorType)
                    .putOpt("serverMsg", serverMsg);
            LOG.w(String.format("Cannot register device: %s", metadata.toString()));
            throw new AuthenticationException(message, new MASClientErrorCode(errorCode, metadata));
        } catch (JSONException e) {
            // If the metadata can't be built, the same message and error code are still thrown,
            // with the JSONException attached as the cause.
            throw new AuthenticationException(message, e, new MASClientErrorCode(errorCode));
        }
    }

    /**
     * Throws an authentication exception if HTTP status code is not successful.
     */
    private void assertHttpStatusCodeSuccessful() {
        final int statusCode = response.getHttpResponseCode();
        if (!isHttpStatusCodeSuccessful(statusCode)) {
            // 400 and 401 both carry the message "Unauthorized" but get different error codes. Any
            // other failing code, such as 500 or 302, falls to the generic code.
            if (400 == statusCode) {
                throwAuthenticationException("Unauthorized",
                        "Authentication.errorCode.httpStatusCodeBadRequest");
            } else if (401 == statusCode) {
                throwAuthenticationException("Unauthorized",
                        "Authentication.errorCode.httpStatusCodeUnauthorized");
            } else if (403 == statusCode) {
                throwAuthenticationException("Forbidden",
                        "Authentication.errorCode.httpStatusCodeForbidden");
            } else {
                throwAuthenticationException("Unexpected HTTP Status Code",
                        "Authentication.errorCode.unexpectedHttpStatusCode");
            }
        }
    }

    /**
     * Throws an authentication exception if Content-Type is not "application/json"
     */
    private void assertContentTypeIsJson() {
        if (!isContentTypeApplicationJson()) {
            throwAuthenticationException("Unexpected HTTP ContentType",
                    "Authentication.errorCode.unexpectedHttpContentType");
        }
    }

    /**
     * Determines if the Content-Type header is "application/json"
     *
     * @return true if Content-Type header is "application/json".
     */
    private boolean isContentTypeApplicationJson() {
        boolean isJson = false;
        final List<String> contentTypes = response.getHeader("Content-Type");
        // getHeader returns a list even when the header is absent. An empty list leaves isJson
        // false. Only an exact match counts, so "application/json; charset=UTF-8" does not match.
        for (String contentType : contentTypes) {
            if ("application/json".equals(contentType)) {
                isJson = true;
                break;
            }
        }
        return isJson;
    }

    /**
     * Determines if the specified http status code indicates success.
     * @param statusCode the code to validate
     * @return true if HTTP status code falls within 200 to 207
     */
    public static boolean isHttpStatusCodeSuccessful(final int statusCode) {
        // The range is inclusive: 204 counts as success, while 208 and 199 do not.
        return 200 <= statusCode && statusCode <= 207;
    }
}
