/*
 * Records authentication metrics through the injected MASLogger: either a response-time metric
 * computed from a caller-supplied start time, or a simple metric that carries only a name.
 */
package com.amazon.mas.client.authentication.metrics;

import android.content.Context;

import com.amazon.logging.Logger;
import com.amazon.mas.client.metrics.MASLogger;
import com.amazon.mas.client.metrics.Metric;
import com.amazon.mas.client.metrics.ResponseTimeMetric;
import com.amazon.mas.client.metrics.SimpleMetric;

import java.util.Date;

import javax.inject.Inject;

public class AuthenticationMetricsLogger {
    private static final Logger LOG = Logger.getLogger(AuthenticationMetricsLogger.class);

    private final Context context;

    private final MASLogger metricLogger;

    @Inject
    public AuthenticationMetricsLogger(Context context, MASLogger metricLogger) {
        this.context = context;
        this.metricLogger = metricLogger;
    }

    /**
     * startTimeInNano must come from System.nanoTime(), since the two readings are subtracted;
     * integer division truncates to whole milliseconds, so a 250,700,000 ns difference gives 250.
     */
    public void recordTimeMetricInMilli(String metricName, long startTimeInNano) {
        LOG.d("recordTimeMetricInMilli(" + metricName + ", " + startTimeInNano + ")");
        long timeNow = System.nanoTime();
        long duration = (timeNow - startTimeInNano) / 1000000;
        Metric metric = new ResponseTimeMetric(metricName);
        metric.setDate(new Date());
        metric.setCount(1);
        metric.setValue(duration);
        metricLogger.logMetric(metric);
    }

    /**
     * Unlike the timed metric, no date, count or value is set here; the metric carries only its
     * name and the MASClientMetric type.
     */
    public void logSimpleMetric(String metricName) {
        Metric metric = new SimpleMetric(metricName, "MASClientMetric");
        metricLogger.logMetric(metric);
    }
}
