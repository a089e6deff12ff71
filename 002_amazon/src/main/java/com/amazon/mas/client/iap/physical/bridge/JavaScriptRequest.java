/*
 * Holds the request id and parameter object parsed from a page call. It can also be an empty shell
 * that carries only an id, for responses produced outside a ScriptableTask such as activity
 * results. Instances come only from fromJSON or withRequestId and are read through getRequestId
 * and getParameter.
 */
package com.amazon.mas.client.iap.physical.bridge;

import org.json.JSONObject;

final class JavaScriptRequest
{

    private JSONObject parameters;
    private String requestId;

    private JavaScriptRequest()
    {
    }

    void setRequestId(String requestId)
    {
        this.requestId = requestId;
    }

    void setParameters(JSONObject parameters)
    {
        this.parameters = parameters;
    }

    /**
     * Null input gives a null request. A missing requestId stays null, and a missing or non-object
     * parameters value stays null.
     */
    public static JavaScriptRequest fromJSON(JSONObject jobj)
    {
        JavaScriptRequest request;
        if (jobj == null)
        {
            request = null;
        }
        else
        {
            request = new JavaScriptRequest();

            // Parameters may be null here; getParameter handles that case.
            request.setParameters(jobj.optJSONObject("parameters"));
            request.setRequestId(jobj.optString("requestId", null));
        }

        return request;
    }

    /**
     * Get a JavaScriptRequest shell object so that you can associate a
     * requestID with a particular response. This is useful for building
     * AsyncTasks that don't necessarily execute in a ScriptableTask.
     * 
     * @param requestId
     */
    public static JavaScriptRequest withRequestId(String requestId)
    {
        JavaScriptRequest request = new JavaScriptRequest();
        request.setParameters(new JSONObject());
        request.setRequestId(requestId);

        return request;
    }

    public String getRequestId()
    {
        return requestId;
    }

    /**
     * Allows you to retrieve objects from the JavaScript call site simply by
     * calling the parameter key
     * 
     * @param key
     * @param defaultValue
     * @return
     */
    @SuppressWarnings("unchecked")
    public <T> T getParameter(String key, T defaultValue)
    {
        T retVal = defaultValue;
        // An absent key and an explicit JSON null both return defaultValue. The cast is unchecked,
        // so a wrong type surfaces as a ClassCastException at the caller. For example, a numeric
        // "intent" read as a String throws there.
        if (parameters != null && !parameters.isNull(key))
        {
            Object obj = parameters.opt(key);
            retVal = (T) obj;
        }

        return retVal;
    }

    /**
     * Get the parameter with a null default value
     * 
     * @param key
     * @return
     */
    public <T> T getParameter(String key)
    {
        return getParameter(key, null);
    }
}
