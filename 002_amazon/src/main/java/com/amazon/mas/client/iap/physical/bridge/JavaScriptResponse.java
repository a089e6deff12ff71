/*
 * Represents the outcome returned to the page for one request. toJSON serializes it as {requestId,
 * response} on success or {requestId, isError, error} on failure. Only the nested Builder fills it
 * in. JavaScriptTask and ActivityBridge build instances, and JavaScriptTask.executeResponse turns
 * them into a Bridge.completeRequest call.
 */
package com.amazon.mas.client.iap.physical.bridge;

import org.json.JSONException;
import org.json.JSONObject;

final class JavaScriptResponse
{
    /**
     * A null response makes JavaScriptTask.onPostExecute send nothing back.
     */
    public static final JavaScriptResponse VOID = null;

    private String requestId;
    private String response;

    private JSONObject errorResponse;
    private JSONObject jsonResponse;

    private String errorMessage;

    private boolean isError = false;

    private JavaScriptResponse()
    {
    }

    void setRequestId(String requestId)
    {
        this.requestId = requestId;
    }

    // Setting an error message also marks the response as an error.
    void setErrorMessage(String errorMessage)
    {
        this.isError = true;
        this.errorMessage = errorMessage;
    }

    void setResponse(JSONObject response)
    {
        this.jsonResponse = response;
    }

    public String getRequestId()
    {
        return requestId;
    }

    public boolean isError()
    {
        return isError;
    }

    /**
     * Once an error is set, any JSON response is ignored. A null value makes org.json drop the
     * key, so a response that carries only id "7" serializes to {"requestId":"7"}.
     */
    public JSONObject toJSON() throws JSONException
    {
        JSONObject jobj = new JSONObject();
        jobj.put("requestId", requestId);
        if (isError)
        {
            jobj.put("isError", isError);
            if (errorResponse != null)
            {
                jobj.put("error", errorResponse);
            }
            else
            {
                jobj.put("error", errorMessage);
            }
        }
        else
        {
            if (jsonResponse != null)
                jobj.put("response", jsonResponse);
            else
                jobj.put("response", response);
        }

        return jobj;
    }

    public static class Builder
    {
        private final JavaScriptResponse jsResponse;

        public Builder()
        {
            this.jsResponse = new JavaScriptResponse();
        }

        /**
         * A null request leaves the request id unset.
         */
        public Builder(JavaScriptRequest request)
        {
            this.jsResponse = new JavaScriptResponse();
            if (request != null)
            {
                jsResponse.setRequestId(request.getRequestId());
            }
        }

        public Builder withJavaScriptRequest(JavaScriptRequest request)
        {
            if (request != null)
            {
                jsResponse.setRequestId(request.getRequestId());
            }
            return this;
        }

        /**
         * This marks the response as an error even when errorMessage is null, as it is for
         * exceptions without a message.
         */
        public Builder withErrorMessage(String errorMessage)
        {
            this.jsResponse.setErrorMessage(errorMessage);
            return this;
        }

        public Builder withResponse(JSONObject response)
        {
            jsResponse.setResponse(response);
            return this;
        }

        /**
         * Returns the same instance every time, so builder calls made after build still change it.
         */
        public JavaScriptResponse build()
        {
            return jsResponse;
        }
    }
}
