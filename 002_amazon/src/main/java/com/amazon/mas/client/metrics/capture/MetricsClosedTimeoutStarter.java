/*
 * Reacts to each queued close by starting PendingClientMetricsService with a "fireTime" extra set
 * to the current wall-clock milliseconds. Only that time is put in the intent, not the metrics
 * object.
 */
package com.amazon.mas.client.metrics.capture;

import android.content.Context;
import android.content.Intent;

import com.amazon.logging.Logger;
import com.amazon.mas.client.metrics.service.PendingClientMetricsService;

public class MetricsClosedTimeoutStarter implements MetricsClosedNotifier
{
    private static final Logger log = Logger.getLogger(MetricsClosedTimeoutStarter.class);

    public MetricsClosedTimeoutStarter()
    {
        
    }
    
    public void handleClosedMetrics(Context context, OperationMetrics metrics)
    {
        long now = System.currentTimeMillis();
        
        Intent serviceIntent = new Intent(context, PendingClientMetricsService.class);
        serviceIntent.putExtra("fireTime", now);            
        context.startService(serviceIntent);
    }
    
}
