/*
 * Checks a WebResponse from a service call and turns any failure into a MASClientException.
 * assertNoClientErrors runs three checks in a fixed order: the x-amzn-ErrorType header, then the
 * HTTP status, then the Content-Type. The first failing check throws, so a response with both an
 * error-type header and status 500 is reported by its error type. Every failure goes through
 * throwClientException, which attaches the status, Content-Type headers, error type and the
 * server's JSON "message" as metadata on the error code.
 */
package com.amazon.mas.client.serviceconfig;

import com.amazon.logging.Logger;
import com.amazon.mas.client.common.exception.MASClientErrorCode;
import com.amazon.mas.client.common.exception.MASClientException;
import com.amazon.mas.client.http.WebResponse;
import com.amazon.mas.util.StringUtils;

import java.util.Arrays;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

final class ServiceConfigResponseErrorHandler {

    private static final Logger LOG = Logger
            .getLogger(ServiceConfigResponseErrorHandler.class);

    public void assertNoClientErrors(WebResponse response) {
        assertAmazonErrorTypeIsBlank(response);
        assertHttpStatusCodeSuccessful(response);
        assertContentTypeIsJson(response);
    }

    /**
     * Any non-blank error-type header makes this throw. The three handlers map known types to
     * specific codes, and anything else falls through to the generic "Unhandled Amazon ErrorType"
     * code.
     */
    void assertAmazonErrorTypeIsBlank(WebResponse response) {

        Header hdr = response.getResponse().getFirstHeader("x-amzn-ErrorType");
        if (hdr != null) {
            final String amazonErrorType = hdr.getValue();
            if (!StringUtils.isBlank(amazonErrorType)) {

                // Only the text before the first colon is compared, so
                // "UnsupportedLocaleException:extra detail" matches as
                // "UnsupportedLocaleException".
                final String errorType = amazonErrorType.split(":", 2)[0];

                handleLoginFailed(response, errorType);
                handleUnsupportedLocale(response, errorType);
                handleCustomerIdentityException(response, errorType);
                throwClientException(response, "Unhandled Amazon ErrorType",
                        "ServiceConfig.errorCode.deviceService.amznErrorType");
            }
        }
    }

    /**
     * Statuses 200 to 207 pass. 400, 401 and 403 get their own codes, and anything else, such as
     * 302 or 500, gets the generic unexpected-status code.
     */
    void assertHttpStatusCodeSuccessful(WebResponse response) {
        final int statusCode = response.getResponse().getStatusLine().getStatusCode();
        if (!isHttpStatusCodeSuccessful(statusCode)) {
            if (400 == statusCode) {
                throwClientException(response, "Bad Request",
                        "ServiceConfig.errorCode.httpStatusCodeBadRequest");
            } else if (401 == statusCode) {
                throwClientException(response, "Unauthorized",
                        "ServiceConfig.errorCode.httpStatusCodeUnauthorized");
            } else if (403 == statusCode) {
                throwClientException(response, "Forbidden",
                        "ServiceConfig.errorCode.httpStatusCodeForbidden");
            } else {
                throwClientException(response, "Unexpected HTTP Status Code",
                        "ServiceConfig.errorCode.unexpectedHttpStatusCode");
            }
        }
    }

    /**
     * The comparison is exact, so a header of "application/json; charset=UTF-8" fails this check.
     */
    void assertContentTypeIsJson(WebResponse response) {
        if (!isContentTypeApplicationJson(response)) {
            throwClientException(response, "Unexpected HTTP ContentType",
                    "ServiceConfig.errorCode.unexpectedHttpContentType");
        }
    }

    void handleLoginFailed(WebResponse response, String errorType) {
        if ("InvalidCredentialsException".equals(errorType)) {
            throwClientException(response, "InvalidCredentialsException",
                    "ServiceConfig.errorCode.deviceService.invalidCredentials");
        }
    }

    void handleUnsupportedLocale(WebResponse response, String errorType) {
        if ("UnsupportedLocaleException".equals(errorType)) {
            throwClientException(response, "UnsupportedLocaleException",
                    "ServiceConfig.errorCode.deviceService.unsupportedLocale");
        }
    }

    void handleCustomerIdentityException(WebResponse response, String errorType) {
        if ("CustomerIdentityException".equals(errorType)) {
            throwClientException(response, "CustomerIdentityException",
                    "ServiceConfig.errorCode.deviceService.customerIdentity");
        }
    }

    /**
     * Never returns normally. putOpt skips null values, so a missing error-type header or server
     * message leaves that key out of the metadata. If building the JSON throws, the exception
     * still carries the message and code, plus the cause but no metadata.
     */
    void throwClientException(WebResponse response, String message, String errorCode) {

        Header hdr = response.getResponse().getFirstHeader("x-amzn-ErrorType");

        final String amazonErrorType = hdr == null ? null : hdr.getValue();
        final Integer statusCode = response.getResponse().getStatusLine().getStatusCode();
        // If the body is labelled JSON but does not parse, getBodyAsJson throws its own
        // MASClientException here, and that is the exception the caller sees.
        final String serverMsg = getServerResponseErrorMessage(response);

        try {
            final JSONObject errorMetaJson = new JSONObject()
                    .putOpt("errorCode", errorCode)
                    .putOpt("message", message)
                    .putOpt("httpStatusCode", statusCode)
                    .putOpt("httpContentType",
                            Arrays.toString(response.getResponse().getHeaders("Content-Type")))
                    .putOpt("amazonErrorType", amazonErrorType)
                    .putOpt("serverMsg", serverMsg);

            final String errorMetaData = errorMetaJson.toString();
            LOG.w(String.format("Cannot register device: %s", errorMetaData));
            throw new MASClientException(message, new MASClientErrorCode(errorCode, errorMetaJson));
        } catch (JSONException e) {
            throw new MASClientException(message, e, new MASClientErrorCode(errorCode));
        }
    }

    /**
     * Returns null when the body is blank, is not labelled JSON, or lacks a "message" key.
     */
    String getServerResponseErrorMessage(WebResponse response) {
        return getBodyAsJson(response)
                .optString("message", null);
    }

    JSONObject getBodyAsJson(WebResponse response) {
        JSONObject json;

        final String body = getResponseBody(response);
        // A blank body or a non-JSON content type gives an empty object without any parse attempt,
        // so an HTML error page yields no server message instead of a parse error.
        if (StringUtils.isBlank(body) || !isContentTypeApplicationJson(response)) {
            json = new JSONObject();
        } else {
            try {
                json = new JSONObject(body);
            } catch (JSONException e) {
                final String errorMessage = String.format("Cannot parse response : %s",
                        e.getMessage());
                LOG.e(errorMessage, e);
                throw new MASClientException(errorMessage, e, new MASClientErrorCode(
                        "ServiceConfig.errorCode.JSONException"));
            }
        }
        return json;
    }

    String getResponseBody(WebResponse response) {
        return response.getEntityBody();
    }

    /**
     * Scans every Content-Type header and returns true on the first whose whole value is exactly
     * "application/json".
     */
    boolean isContentTypeApplicationJson(WebResponse response) {
        boolean contentTypeApplicationJson = false;
        final Header[] headers = response.getResponse().getHeaders("Content-Type");
        for (Header header : headers) {
            if ("application/json".equals(header.getValue())) {
                contentTypeApplicationJson = true;
                break;
            }
        }
        return contentTypeApplicationJson;
    }

    /**
     * The range is inclusive, so 204 and 207 pass while 208 fails.
     */
    boolean isHttpStatusCodeSuccessful(int code) {
        return 200 <= code
                && code <= 207;
    }
}
