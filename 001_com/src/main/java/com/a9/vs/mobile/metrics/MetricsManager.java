/*
 * Collects app usage metrics in shared static state and uploads them as one JSON batch. The state
 * is counters keyed by page view and event names, plus timings. init must run first: it records
 * package details, the device id, the locale and a fresh session id, then starts the session
 * clock. The tracking methods fill the two maps. sendMetrics closes the session, adds its length
 * as a timing, turns both maps and the device details into JSON, clears the maps, and posts the
 * JSON from a background AsyncTask. The map and session methods are synchronized on the class.
 */
package com.a9.vs.mobile.metrics;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.AsyncTask;
import android.os.Build;
import android.util.Log;

import com.a9.vs.mobile.metrics.util.DebugUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.json.JSONObject;

public class MetricsManager {

    private static final String TAG = MetricsManager.class.getSimpleName();
    private static Context sContext;

    private static String sAppVersion;
    private static int sAppVersionCode;
    private static String sDeviceId, sSessionId;
    private static String sServiceName;
    private static long sSessionStart;
    private static long sSessionEnd;
    private static boolean sIsDebug;
    private static HashMap<String, Integer> sCountersMap = new HashMap<String, Integer>();
    private static HashMap<String, Double> sTimingsMap = new HashMap<String, Double>();
    /**
     * init replaces this with the default locale string, and setMarketPlace can override it after
     * that.
     */
    private static String sMarketPlace = "1";

    /**
     * While true, sendMetrics builds and sends nothing and leaves both maps as they are.
     */
    private static boolean sIsDryRun = false;

    public static void init(Context context) {
        sContext = context;
        
        // If any step throws, the error is printed and swallowed. The fields after that step keep
        // their old values, and the session clock is not started.
        try {
            PackageInfo pInfo = sContext.getPackageManager().getPackageInfo(sContext.getPackageName(),
                    0);

            sAppVersion = pInfo.versionName;
            sDeviceId = MetricsHelper.getDeviceID(context);
            sAppVersionCode = pInfo.versionCode;
            sServiceName = pInfo.packageName;
            sMarketPlace = Locale.getDefault().toString();

            // Each call to init starts a new session id, while the device id persists across calls
            // through preferences.
            sSessionId = UUID.randomUUID().toString();
            sIsDebug = DebugUtil.isDebuggable(context);
            startSession();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void setMarketPlace(String marketPlace) {
        sMarketPlace = marketPlace;
    }

    public static final synchronized void startSession() {
        sSessionStart = System.currentTimeMillis();
    }

    public static final synchronized void stopSession() {
        sSessionEnd = System.currentTimeMillis();
    }

    /**
     * Only meaningful after stopSession has run following startSession, which sendMetrics
     * guarantees by calling them in that order.
     */
    private static synchronized long getSessionLength() {
        return sSessionEnd - sSessionStart;
    }

    public static final synchronized void setCounterMetric(String metric, int count) {
        sCountersMap.put(metric, count);
    }

    /**
     * Only this page's view count survives: every other counter and timing is wiped first. For
     * example, {"home.pageview":2, "home.buy.event":1} becomes {"home.pageview":3} after starting
     * "home".
     */
    public static final synchronized void startTrackPageView(String pageView) {
        String counterKey = pageView + ".pageview";
        int value = 0;

        if (sCountersMap.containsKey(counterKey)) {
            value = sCountersMap.get(counterKey);
        }
        sTimingsMap.clear();
        sCountersMap.clear();

        sCountersMap.put(counterKey, value + 1);
        // Until stopTrackPageView runs, the timing entry holds the start time in epoch
        // milliseconds rather than a duration.
        sTimingsMap.put(counterKey, (double) System.currentTimeMillis());
    }

    /**
     * The key is built as page, event and suffix joined by dots, so ("cart", "add") increments
     * "cart.add.event", starting from 0 if it was absent.
     */
    public static final synchronized void trackEvent(String pageView, String eventName) {
        StringBuilder builder = new StringBuilder();
        builder.append(pageView).append(".").append(eventName).append(".event");
        int value = 0;
        if (sCountersMap.containsKey(builder.toString())) {
            value = sCountersMap.get(builder.toString());
        }
        sCountersMap.put(builder.toString(), value + 1);
    }

    public static final synchronized void stopTrackPageView(String pageview) {
        String counterKey = pageview + ".pageview";
        double timeDiff;
        if (sTimingsMap.containsKey(counterKey)) {
            // replaces the stored start timestamp with the elapsed time
            timeDiff = System.currentTimeMillis() - sTimingsMap.get(counterKey);
            // A duration of 20 ms or less is not written, so the entry keeps the raw start time.
            // For example, a start at 1000 and a stop at 1015 leaves 1000.
            if (timeDiff > 20) {
                sTimingsMap.put(counterKey, timeDiff);
            }
        } else {
            // If no start was recorded for this page, every pending timing is discarded.
            sTimingsMap.clear();
        }
    }

    public static final synchronized void setTimingMetric(String counter, double time) {
        sTimingsMap.put(counter, time);
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public static final synchronized void sendMetrics() {
        try {
            if (!sIsDryRun) {
                // Stopping, measuring and then restarting the clock makes each batch report only
                // the time since the previous send.
                stopSession();
                long diff = getSessionLength();
                // Only a positive length is added, so a zero-length session adds no
                // "ux.session.length" timing.
                if (diff > 0)
                    setTimingMetric("ux.session.length", diff);
                startSession();
                JSONObject jObject = getBaseJSONObject();
                jObject.put("SESSION_ID", sSessionId);
                // Both maps are turned into JSON objects before clearMaps runs, so the next batch
                // starts with empty maps.
                jObject.put("counters", new JSONObject(sCountersMap));
                jObject.put("timing", new JSONObject(sTimingsMap));
                jObject.put("APP_VERSION_CODE", sAppVersionCode);
                jObject.put("APP_VERSION", sAppVersion);

                clearMaps();

                // From Honeycomb on, plain execute runs tasks one at a time, so the thread pool
                // executor is requested explicitly. Older versions fall back to execute.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                    new MetricUploadTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, jObject);
                } else {
                    new MetricUploadTask().execute(jObject);
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends one JSON object as the form field "DATA" in a POST. It returns the response, or null
     * if any step throws, and nothing uses the result afterwards.
     */
    private static class MetricUploadTask extends AsyncTask<Object, Void, HttpResponse> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected HttpResponse doInBackground(Object... jsonObjects) {
            HttpResponse rpse = null;
            try {
                JSONObject jObject = (JSONObject) jsonObjects[0];

                HttpParams httpParameters = new BasicHttpParams();
                // Only the connection timeout is set, in milliseconds. No read timeout is
                // configured.
                int timeoutConnection = 3000;
                HttpConnectionParams.setConnectionTimeout(httpParameters, timeoutConnection);
                List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(1);
                nameValuePairs.add(new BasicNameValuePair("DATA", jObject.toString()));
                // The full payload is logged only when the app was found to be debuggable in init.
                if (sIsDebug) {
                    Log.d(TAG, jObject.toString());
                }
                HttpClient httpclient = new DefaultHttpClient(httpParameters);
                // The endpoint can be pointed elsewhere (such as a test server) by the system
                // property "vsmetrics.url".
                HttpPost httppost = new HttpPost(System.getProperty("vsmetrics.url", "https://metrics.example/vsmetrics"));
                httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
                rpse = httpclient.execute(httppost);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return rpse;
        }

        @Override
        protected void onPostExecute(HttpResponse r) {
            super.onPostExecute(r);
        }
    }

    /**
     * Builds the device and app fields shared by every batch. "Operation" joins the package name,
     * the version, Dev or Prod, and "Android". For example, "com.example.app" with version "2.1"
     * in a debug build gives "com.example.app2.1MetricsDevAndroid".
     */
    private static JSONObject getBaseJSONObject() throws Exception {
        JSONObject jObject = new JSONObject();
        jObject.put("DEVICE_ID", sDeviceId);
        jObject.put("MODEL", Build.MODEL);
        jObject.put("PLATFORM_VERSION", "" + Build.VERSION.SDK_INT);
        jObject.put("PLATFORM", "Android");
        jObject.put("Marketplace", sMarketPlace);
        jObject.put("APP_VERSION", sAppVersion);
        jObject.put("Program", sServiceName);
        jObject.put("TIMESTAMP", System.currentTimeMillis());

        StringBuilder builder = new StringBuilder();
        builder.append(sServiceName).append(sAppVersion);
        if (sIsDebug) {
            builder.append("MetricsDev");
        } else {
            builder.append("MetricsProd");
        }
        builder.append("Android");
        jObject.put("Operation", builder.toString());
        jObject.put("Locale", getLocale());
        return jObject;
    }

    /**
     * Returns the default locale string, such as "en_US", or an empty string if reading it throws.
     */
    private static String getLocale() {
        String marketplaceID = "";
        try {
            Locale current = Locale.getDefault();
            marketplaceID = current.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return marketplaceID;
    }

    /**
     * It is not synchronized itself, and is called only from sendMetrics, which already holds the
     * class lock.
     */
    private static void clearMaps() {
        sTimingsMap.clear();
        sCountersMap.clear();
    }
}
