/*
 * Maps metric names to the lowest output level at which OperationMetrics still records them. A
 * name not in the map gets OFF and is never recorded.
 */
package com.amazon.mas.client.metrics.capture;

import java.util.HashMap;
import java.util.Map;

public class TrackedMetricWhitelist
{
    private Map<String, MetricsLevel> trackedMetricNames = new HashMap<String, MetricsLevel>();

    public TrackedMetricWhitelist()
    {
        resetToDefaultMetricsLevels();
    }
    
    public void resetToDefaultMetricsLevels()
    {
        // Eleven names default to LOW and the three AWV timings default to HIGH. put only
        // overwrites these entries, so names added through overrideMetricsLevel stay in the map
        // across a reset.
        trackedMetricNames.put("StartTime", MetricsLevel.LOW);
        trackedMetricNames.put("Time", MetricsLevel.LOW);
        trackedMetricNames.put("Error", MetricsLevel.LOW);
        trackedMetricNames.put("ErrorType", MetricsLevel.LOW);
        trackedMetricNames.put("Network", MetricsLevel.LOW);
        trackedMetricNames.put("Success", MetricsLevel.LOW);
        trackedMetricNames.put("Failure", MetricsLevel.LOW);
        trackedMetricNames.put("DownloadDomain", MetricsLevel.LOW);
        trackedMetricNames.put("DownloadDuration", MetricsLevel.LOW);
        trackedMetricNames.put("Package",  MetricsLevel.LOW);
        trackedMetricNames.put("APKBytes",  MetricsLevel.LOW);

        trackedMetricNames.put("AWVConnectionTime", MetricsLevel.HIGH);
        trackedMetricNames.put("AWVWriteTime", MetricsLevel.HIGH);        
        trackedMetricNames.put("AWVReadTime", MetricsLevel.HIGH);        
    }
    
    public void overrideMetricsLevel(String metricName, MetricsLevel level)
    {
        // Also adds names that have no default; giving a name OFF here disables that metric.
        trackedMetricNames.put(metricName, level);
    }
    
    public MetricsLevel getLevelForMetric(String metricName)
    {
        MetricsLevel level = trackedMetricNames.get(metricName);
        if (level == null)
        {
            level = MetricsLevel.OFF;
        }
        
        return level;
    }
    
}
