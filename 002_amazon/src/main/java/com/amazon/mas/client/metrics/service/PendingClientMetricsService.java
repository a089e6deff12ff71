/*
 * An intent service that waits out the metrics send interval, measured from the intent's fire
 * time. If any pending metrics are then old enough, it asks the device service to submit client
 * metrics. The interval comes from freshly synced relay settings for the current network type, and
 * a zero interval disables the send. Submission failures are logged and never rethrown.
 */
package com.amazon.mas.client.metrics.service;

import android.content.Intent;

import com.amazon.android.dagger.DaggerAndroid;
import com.amazon.android.service.WifiLockIntentService;
import com.amazon.logging.Logger;
import com.amazon.mas.client.deviceservice.MasDsClient;
import com.amazon.mas.client.http.WebResponse;
import com.amazon.mas.client.metrics.capture.ActiveMetrics;
import com.amazon.mas.client.metrics.capture.MetricsRelaySettings;

import javax.inject.Inject;

import org.json.JSONObject;

public class PendingClientMetricsService extends WifiLockIntentService {
    private final static Logger log = Logger.getLogger(PendingClientMetricsService.class);

    @Inject ActiveMetrics activeMetrics;

    @Inject MetricsRelaySettings metricsRelaySettings;

    @Inject MasDsClient dsClient;

    public PendingClientMetricsService() {
        super(PendingClientMetricsService.class.getSimpleName());
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        long intentFireTime = intent.getLongExtra("fireTime", 0);
        // A missing extra reads as 0, so the wait falls back to a full interval counted from now.
        if (intentFireTime == 0) {
            log.e("Intent to PendingClientMetricsService didn't include fireTime.  Will sleep relative to now instead.");
            intentFireTime = System.currentTimeMillis();
        }

        // Fields are injected here, before the first use of activeMetrics.
        DaggerAndroid.inject(this);
        
        MetricsRelaySettings.NetworkType networkType = activeMetrics.getNetworkType();
        
        //We want to make sure we have the latest
        metricsRelaySettings.syncSettings();
        long waitTime = metricsRelaySettings.getMetricsSendIntervalMillis(networkType);
        
        if (waitTime == 0L) {
            log.v("metrics send interval is set to zero; disabling metrics send timer");
            return;
        }
        
        // Example: fired at 1,000 ms with a 60,000 ms interval, the service sleeps until 61,000
        // ms; if that moment has already passed, the loop is skipped.
        long waitUntil = intentFireTime + waitTime;
        
        long now = System.currentTimeMillis();
        while (now < waitUntil) {
            try {
                // One uninterrupted sleep ends the wait; an interrupt refreshes now and the loop
                // sleeps only for the remaining time.
                Thread.sleep(waitUntil - now);
                break;
            } catch (InterruptedException e) {
                now = System.currentTimeMillis();
                log.e("PendingClientMetricsService caught exception waiting for timeout");
            }
        }

        int pendingMetricsCount =  activeMetrics.countOldEnoughPendingMetrics(waitTime);

        if (pendingMetricsCount > 0) {
            callSubmitClientMetrics();
        }
    }

    protected void callSubmitClientMetrics() {
        try {
            JSONObject request = new JSONObject();
            request.put("signed", false);

            WebResponse response = dsClient.invoke("submitClientMetrics", request);

            // A failed response is turned into an exception, so it is logged by the same catch as
            // errors thrown by the call itself.
            if ( ! response.wasSuccessful()) {
                throw new RuntimeException("The call to submit metrics to DS failed");
            }
        } catch (Exception e) {
            log.e("Failed submitting client metrics via submitClientMetrics", e);
        }
    }

}
