/*
 * A lazily created singleton that, once init supplies session and device IDs, adds build and app
 * info and turns them into a query-string suffix. PISARequest.getUrlQuery appends that suffix to
 * every request.
 */
package com.a9.pisa.metrics;

import android.net.Uri;
import android.os.Build;

import com.a9.pisa.PISAManager;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.UUID;

public class PISAMetricsManager {
    private static PISAMetricsManager sInstance;

    private PISAMetricsParams mParams;

    private PISAMetricsManager() {
        //Private constructor to prevent instantiation.
    }

    public static PISAMetricsManager getInstance() {
        if (sInstance == null)
            sInstance = new PISAMetricsManager();
        return sInstance;
    }

    /**
     * @param params Necessary parameters to append the metrics to request url.
     *               To append metrics to request url, you must set {@link PISAMetricsParams#sessionId}
     *               and {@link PISAMetricsParams#uniqueDeviceId}.
     */
    public void init(PISAMetricsParams params) {
        mParams = params;
    }

    /*
     * Builds the RequestId, Session, uniqueDeviceId, deviceOs, device, app and appPlatform query parameters.
     */
    public String getMetricsMetadata() {
        // Gives an empty suffix until init has supplied a session ID and device ID and the
        // application name is non-null, so metrics are simply left out.
        if (mParams == null || mParams.getSessionId() == null || mParams.getUniqueDeviceId() == null || PISAManager.getApplication() == null)
            return "";
        // Each key carries its own '&' and '=', so HashMap's unspecified iteration order only
        // changes the order of parameters. Values are URI-encoded and keys are not.
        Map<String, String> metricsMap = new HashMap<>();
        metricsMap.put("&RequestId=", genRequestId());
        metricsMap.put("&Session=", mParams.getSessionId());
        metricsMap.put("&uniqueDeviceId=", mParams.getUniqueDeviceId());
        metricsMap.put("&deviceOs=", "Android_" + Build.VERSION.RELEASE);
        metricsMap.put("&device=", Build.MODEL);
        metricsMap.put("&app=", PISAManager.getApplication());
        metricsMap.put("&appPlatform=", mParams.getAppPlatform());

        StringBuilder sb = new StringBuilder();
        Iterator it = metricsMap.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry pairs = (Map.Entry) it.next();
            sb.append(pairs.getKey()).append(Uri.encode((String)pairs.getValue()));
            it.remove();
        }
        return sb.toString();
    }

    /**
     * A UUID string without its dashes is 32 hex digits, so the result is its first 20.
     */
    private static String genRequestId() {
        String uuid = UUID.randomUUID().toString().replaceAll("-", "");
        if (uuid.length() < 20) {
            uuid = String.format("%20s", uuid).replace(' ', '0');
        } else {
            uuid = uuid.substring(0, 20);
        }
        return uuid;
    }
}
