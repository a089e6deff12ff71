/*
 * Provides static helpers that parse raw request strings, run ScriptableTasks on AsyncTask
 * threads, and evaluate script strings in a weakly held WebView on its main thread.
 */
package com.amazon.mas.client.iap.physical.bridge;

import android.os.AsyncTask;
import android.os.Build;
import android.os.Looper;
import android.text.TextUtils;
import android.webkit.WebView;

import java.lang.ref.WeakReference;

import org.json.JSONException;
import org.json.JSONObject;

final class JavaScriptUtils
{
    private JavaScriptUtils()
    {
    }

    /**
     * The raw JavaScript parameters must be of the format:
     * 
     * <pre>
     * {
     *  requestId: 1234,
     *  parameters: {
     *      location: "Durham, NC, USA"
     *  }
     * }
     * </pre>
     * 
     * @param rawRequest
     *            - A stringify'd JSON object
     * @return
     * @throws JSONException
     */
    static JavaScriptRequest fromRawRequest(String rawRequest)
            throws JSONException
    {
        // Empty input returns null, and the task receives that null as its request. Malformed JSON
        // throws JSONException, which JavaScriptTask turns into an error response.
        JavaScriptRequest request;
        if (TextUtils.isEmpty(rawRequest))
        {
            request = null;
        }
        else
        {
            JSONObject jsonRequest = new JSONObject(rawRequest);
            request = JavaScriptRequest.fromJSON(jsonRequest);
        }
        return request;
    }

    /**
     * Complete the request asynchronously.
     * 
     * @param rawRequest
     * @param handler
     */
    public static void completeRequest(WebViewAware bridge, String rawRequest,
            ScriptableTask handler)
    {
        JavaScriptTask task = new JavaScriptTask(bridge, rawRequest);
        // From API 11 on, execute runs tasks one at a time, so the thread pool executor is chosen
        // to let several bridge requests run in parallel.
        if (Build.VERSION.SDK_INT >= 11)
        {
            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, handler);
        }
        else
        {
            task.execute(handler);
        }
    }

    public static boolean executeJavascript(
            final WeakReference<WebView> webviewRef, final String js)
    {
        boolean result = false;
        WebView webview = webviewRef.get();
        // Returns false and evaluates nothing when the WebView has been collected or is not shown.
        // Responses meant for a hidden page are dropped, not queued.
        if (webview != null && webview.isShown())
        {
            // Add the javascript marker if does not exist
            final String javascriptString = (!js.startsWith("javascript:")) ? "javascript:"
                    + js : js;

            // loadUrl must be on the main thread. Most of the JavaScript
            // Bridge methods will be called from another thread, so at the
            // end of processing, we need to ensure that the WebView methods
            // get invoked on the main thread.
            if (Looper.myLooper() == Looper.getMainLooper())
            {
                webview.loadUrl(javascriptString);
            }
            else
            {
                // The WebView is copied into a final local so the posted Runnable can capture it.
                final WebView view = webview;
                view.post(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        view.loadUrl(javascriptString);
                    }
                });
            }

            result = true;
        }

        return result;
    }
}
