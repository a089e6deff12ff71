/*
 * Holds the metrics level and send interval for each network type, WIFI or WAN. It also holds one
 * TrackedMetricWhitelist, shared by reference with every OperationMetrics built from these
 * settings. Each OperationMetrics copies the level for its network at construction, while later
 * whitelist changes still reach it through the shared instance. syncSettings does nothing here and
 * is meant for subclasses that refresh their values.
 */
package com.amazon.mas.client.metrics.capture;

import java.util.Set;

public class MetricsRelaySettings
{
    public enum NetworkType { WIFI, WAN };
    
    /**
     * Null until setOperationsWithSSRMetricsSupport is called; the set passed in is stored as
     * given.
     */
    private Set<String> operationsWithSSRMetricsSupport = null;
    
    private MetricsLevel wifiMetricsLevel;
    private long wifiMetricsSendIntervalMillis;
    private MetricsLevel wanMetricsLevel;
    private long wanMetricsSendIntervalMillis;   
    private TrackedMetricWhitelist whitelist = new TrackedMetricWhitelist();
    
    public MetricsRelaySettings(
            MetricsLevel wifiMetricsLevel,
            MetricsLevel wanMetricsLevel,
            long wifiMetricsSendIntervalMillis,
            long wanMetricsSendIntervalMillis)
    {
        setMetricsLevels(wifiMetricsLevel, wanMetricsLevel);        
        setMetricsSendIntervals(wifiMetricsSendIntervalMillis, wanMetricsSendIntervalMillis);
    }
            
    public void setMetricsLevels(
            MetricsLevel wifiMetricsLevel,
            MetricsLevel wanMetricsLevel)
    {
        this.wifiMetricsLevel = wifiMetricsLevel;
        this.wanMetricsLevel = wanMetricsLevel;
    }
    
    public void setMetricsSendIntervals(
            long wifiMetricsSendIntervalMillis,
            long wanMetricsSendIntervalMillis)
    {
        this.wifiMetricsSendIntervalMillis = wifiMetricsSendIntervalMillis;
        this.wanMetricsSendIntervalMillis = wanMetricsSendIntervalMillis;        
    }
    
    public void setOperationsWithSSRMetricsSupport(Set<String> operationsWithSSRMetricsSupport)
    {
        this.operationsWithSSRMetricsSupport = operationsWithSSRMetricsSupport;
    }
    
    public MetricsLevel getMetricsLevel(NetworkType networkType)
    {
        // Any type other than WIFI, including null, selects the WAN value.
        return networkType == NetworkType.WIFI 
                ? wifiMetricsLevel 
                : wanMetricsLevel;
    }
    
    public long getMetricsSendIntervalMillis(NetworkType networkType)
    {
        return networkType == NetworkType.WIFI 
                ? wifiMetricsSendIntervalMillis 
                : wanMetricsSendIntervalMillis;
    }
    
    public TrackedMetricWhitelist getMetricWhitelist()
    {
        return whitelist;
    }
    
    public void syncSettings()
    {
    }
}
