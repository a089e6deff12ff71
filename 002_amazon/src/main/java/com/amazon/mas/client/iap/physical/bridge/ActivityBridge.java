/*
 * Lets page script inside a WebView launch an Android activity described as JSON, and later hands
 * that activity's result back to the page as a script callback. startActivityForResult passes the
 * raw request to JavaScriptUtils.completeRequest, whose background task parses it and runs the
 * inner task. That task builds the Intent through IntentUtils and starts it from the held
 * Fragment, using the request id as the request code. When the fragment forwards onActivityResult,
 * the request code is turned back into a request id and the result goes through
 * JavaScriptTask.executeResponse to Bridge.completeRequest on the page.
 */
package com.amazon.mas.client.iap.physical.bridge;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.amazon.logging.Logger;

import java.lang.ref.WeakReference;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * This class serves a JavaScript bridge to enable the WebView to start/stop
 * Android Activity classes. Due to the nature of the implementation, the
 * current activity will pause, and then the new activity will start. Once the
 * new Activity finishes, the delivered results are propagated back to the
 * WebView via the JavaScript bridge. This can be used to show implicit intent
 * choosers, Share dialogs, email dialogs, etc.<br>
 * <br>
 * 
 * <b>Basic Usage</b><br>
 * You can start a new activity by calling the following JavaScript:<br>
 * <br>
 * 
 * <pre>
 * 
 * Bridge.startActivityForResult("{\"parameters\":{\"intent\":\"{\\\"action\\\":\\\"android.intent.action.DIAL\\\"}\"},\"requestId\":\"1\"}", function(response){alert(response);});
 * 
 * </pre>
 * 
 * <br>
 * The intent json's format is the one read by
 * {@link IntentUtils#createIntentFromJson(String, String)}.
 */
public class ActivityBridge implements WebViewAware
{
    public static final String TAG = ActivityBridge.class.getSimpleName();
    private static final Logger LOG = Logger.getLogger(ActivityBridge.class);
    /**
     * Read through getFragment on every launch request; once the fragment has been collected,
     * launch requests do nothing.
     */
    private final WeakReference<Fragment> fragmentRef;
    /**
     * Handed out through getWebView so JavaScriptTask can evaluate response scripts in this
     * WebView.
     */
    private final WeakReference<WebView> webviewRef;

    /**
     * This is the main constructor for the ActivityBridge class
     * 
     * WeakReferences are stored so that there are no cyclical references.
     * Activities, Views, and other objects holding WebViews should not let
     * themselves be garbage collected based on the Javascript bridge serving
     * them. When all objects stop referencing each other, they can be garbage
     * collected.
     * 
     * @param fragment
     * @param webview
     */
    public ActivityBridge(Fragment fragment, WebView webview)
    {
        // Store weak references
        this.fragmentRef = new WeakReference<Fragment>(fragment);
        this.webviewRef = new WeakReference<WebView>(webview);
    }

    /**
     * This method is invoked when the new Activity results. The result of this
     * activity isn't the primary returnable result. Control goes back to the
     * current activity. This method simply kicks off the actual resuming of the
     * request/response lifecycle, and places the results back into the
     * javascript bridge.
     * 
     * @param requestCode
     * @param resultCode
     * @param data
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
    	// The page receives a shape such as {"resultCode":-1,"data":{...}}, where data is the
    	// returned Intent in the same JSON form that IntentUtils reads. A null Intent gives an
    	// empty data object.
    	JSONObject resultObj = new JSONObject();
    	try {
			resultObj.put("resultCode", resultCode);
			resultObj.put("data", IntentUtils.createJsonFromIntent(data));
		} catch (JSONException e) {
			// A failed put is only printed, and the partly filled object is still delivered.
			e.printStackTrace();
		}

    	// The request code given at launch was parsed from the request id, so turning it back into
    	// a string lets the page match this result to its call. For example, code 1 becomes id
    	// "1".
    	JavaScriptRequest request = JavaScriptRequest.withRequestId("" + requestCode);
    	JavaScriptResponse jsr = new JavaScriptResponse.Builder(request).withResponse(resultObj).build();
		// This may run on any thread, because executeJavascript posts to the main thread when
		// needed. Nothing is evaluated if the WebView is gone or not shown.
		JavaScriptTask.executeResponse(this, jsr);
    }

    /**
     * This method is invoked by the JavaScript <code>Bridge</code> object on the HTML WebView side. This launches the activity.
     * 
     * @param implicitIntent - A JSON request whose "intent" parameter is a JSON string in the format read by
     * {@link IntentUtils#createIntentFromJson(String, String)}. The request id is used as the request code.
     */
    @JavascriptInterface
    public void startActivityForResult(String implicitIntent)
    {
        // executeTask below runs in JavaScriptTask.doInBackground, not on the thread that made the
        // JavaScript call.
        JavaScriptUtils.completeRequest(this, implicitIntent, new ScriptableTask()
        {
            @Override
            public JavaScriptResponse executeTask(JavaScriptRequest request)
            {
            	String intentStr = (String)request.getParameter("intent");
            	// A missing or non-numeric request id throws here. JavaScriptTask catches that and
            	// reports it to the page as an error response.
            	int requestcode = Integer.parseInt(request.getRequestId());
            	
            	Fragment f = getFragment().get();
            	if (f != null)
            	{
            		try
            		{
            			// A className given without a packageName targets the hosting activity's
            			// package. An empty or unparsable intent string makes createIntentFromJson
            			// return null, and the resulting exception also becomes an error response.
            			Intent intent = IntentUtils.createIntentFromJson(intentStr, f.getActivity().getPackageName());
            			// URI permission grants are not passed on.
            			intent.setFlags(intent.getFlags() & ~(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION));
            			LOG.d("Starting intent: " + intent + " with extras: " + intent.getExtras());
            			f.startActivityForResult(intent, requestcode);
            		}
            		catch (ActivityNotFoundException anfex)
            		{
            			// Only this exception is swallowed here, and because null is returned
            			// below, the page gets no callback for this request.
            			LOG.d("Failed to start activity due to ActivityNotFoundException");
            		}
            	}
            	
            	// The result is delivered later through onActivityResult; a null
            	// response sends nothing back to the JavaScript side now.
                return null;
            }
        });
    }

    public WeakReference<Fragment> getFragment()
    {
        return fragmentRef;
    }

    @Override
    public WeakReference<WebView> getWebView()
    {
        return webviewRef;
    }

}
