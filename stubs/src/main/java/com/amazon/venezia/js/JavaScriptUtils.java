// Stand-in for the host appstore app's JavaScript bridge helper: runs a page command's task off the
// UI thread and calls the page's callback with the answer, or with the error the task failed with.
package com.amazon.venezia.js;

import com.amazon.venezia.bridge.WebViewAware;

import org.json.JSONException;
import org.json.JSONObject;

public final class JavaScriptUtils {
    private JavaScriptUtils() {
    }

    public static Thread completeRequest(final WebViewAware bridge, final String commandJson, final ScriptableTask task) {
        final Thread worker = new Thread(new Runnable() {
            @Override
            public void run() {
                JavaScriptRequest request = null;
                JavaScriptResponse response;
                try {
                    request = new JavaScriptRequest(commandJson);
                    response = task.executeTask(request);
                } catch (JSONException e) {
                    response = new JavaScriptResponse.Builder(null).withError("Malformed command: " + e.getMessage()).build();
                } catch (RuntimeException e) {
                    response = new JavaScriptResponse.Builder(request).withError(String.valueOf(e.getMessage())).build();
                }
                if (request != null && request.getCallback() != null) {
                    bridge.getWebView().runJavaScript(request.getCallback() + "(" + JSONObject.quote(response.toJSON().toString()) + ")");
                }
            }
        }, "JavaScriptBridge");
        worker.start();
        return worker;
    }
}
