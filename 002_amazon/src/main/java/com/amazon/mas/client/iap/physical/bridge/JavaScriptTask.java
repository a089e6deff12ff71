/*
 * Runs one ScriptableTask off the main thread for a raw page request and delivers its response
 * back into the WebView. doInBackground parses the raw string and calls the task, turning any
 * exception into an error response. onPostExecute and the static executeResponse then build a
 * Bridge.completeRequest(id, json, isError) script and pass it to
 * JavaScriptUtils.executeJavascript. Code outside a task, such as ActivityBridge, also calls
 * executeResponse directly.
 */
package com.amazon.mas.client.iap.physical.bridge;

import android.os.AsyncTask;
import android.webkit.WebView;

import com.amazon.logging.Logger;

import java.lang.ref.WeakReference;

import org.json.JSONException;
import org.json.JSONObject;

class JavaScriptTask extends AsyncTask<ScriptableTask, Void, JavaScriptResponse>
{
    private static final Logger LOG = Logger.getLogger(JavaScriptTask.class);
    private final WebViewAware webviewAware;

    private final String rawRequest;

    JavaScriptTask(WebViewAware webviewAware, String rawRequest)
    {
        this.webviewAware = webviewAware;
        this.rawRequest = rawRequest;
    }

    @Override
    protected JavaScriptResponse doInBackground(ScriptableTask... tasks)
    {
        JavaScriptResponse response;
        if (tasks == null)
        {
            response = JavaScriptResponse.VOID;
        }
        else
        {
            // Only the first task is run; completeRequest always passes exactly one.
            ScriptableTask task = tasks[0];
            JavaScriptRequest request = null;
            try
            {
                // If parsing throws, request stays null, and the error response below then carries
                // no request id.
                request = JavaScriptUtils.fromRawRequest(rawRequest);
                response = task.executeTask(request);
            }
            catch (Exception e)
            {
                // Report the failure back to the page as an error response.
                JavaScriptResponse.Builder builder = new JavaScriptResponse.Builder();
                response = builder.withJavaScriptRequest(request)
                        .withErrorMessage(e.getMessage()).build();
            }
        }

        return response;
    }

    @Override
    protected void onPostExecute(JavaScriptResponse response)
    {
        // A null result sends no callback at all.
        if (response != null)
        {
            executeResponse(webviewAware, response);
        }
    }
    
    public static void executeResponse(WebViewAware wva, JavaScriptResponse response)
    {
    	if (wva != null)
    	{
    		// This produces, for example,
    		// javascript:Bridge.completeRequest("1",{"requestId":"1","response":{...}}, false);
    		// with the id quoted as a JavaScript string.
    		StringBuilder sb = new StringBuilder();
    		
            try
            {
                // Build the JavaScript command that must be executed
                sb.append("javascript:Bridge.completeRequest(").append(
                        JSONObject.quote(response.getRequestId())).append(",")
                        .append(response.toJSON().toString()).append(", ")
                        .append(response.isError()).append(");");
            }
            catch (JSONException e)
            {
                LOG.d(e.getMessage());
            }
            
            // The WebView reference can be null if none was attached
            WeakReference<WebView> webviewRef = wva.getWebView();
            if (webviewRef != null)
            {
                JavaScriptUtils.executeJavascript(webviewRef, sb.toString());
            }
    	}
    }
};
