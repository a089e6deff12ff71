/*
 * Accumulates counts, string properties and timings for one operation. It keeps only names whose
 * whitelist level passes the level chosen for the network at construction. ActiveMetrics creates
 * one per namespace, may rename it and give it a request id through startOperation, then calls
 * close. close stamps the start and elapsed times and makes sure a request id exists. The three
 * maps are created on the first tracked write, so each getter returns null until then and a
 * read-only view after.
 */
package com.amazon.mas.client.metrics.capture;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class OperationMetrics
{
    private String operation;
    
    private String requestId = null;
    
    private Map<String, Long> counters;
    private Map<String, String> properties;
    private Map<String, Timing> timings;
    
    private long creationTime = System.currentTimeMillis();
    /**
     * Both stamps start at construction, and only close moves closedTime, so before close it reads
     * as about the creation time.
     */
    private long closedTime = System.currentTimeMillis();
    
    private MetricsLevel metricOutputLevel;
    private TrackedMetricWhitelist metricWhitelist;
    
    public OperationMetrics(
            String operation,
            MetricsRelaySettings relaySettings,
            MetricsRelaySettings.NetworkType networkType)
    {
        this.operation = operation;
        
        metricWhitelist = relaySettings.getMetricWhitelist();
        // Fixed here, so later level changes in the settings do not affect this object, though
        // whitelist overrides still do.
        metricOutputLevel = relaySettings.getMetricsLevel(networkType);
    }
    
    public void addCount(String name, long value)
    {
        if (isMetricTracked(name))
        {
            if (counters == null)
            {
                counters = new HashMap<String, Long>();
            }

            // Sums into an existing counter: adding 2 then 3 under one name stores 5.
            Long count = counters.get(name);
            if (count != null)
            {
                counters.put(name, count + value);
            }
            else
            {
                counters.put(name, value);
            }
        }
    }

    public void addProperty(String name, String value)
    {
        if (isMetricTracked(name))
        {
            if (properties == null)
            {
                properties = new HashMap<String, String>();
            }

            properties.put(name, value);
        }
    }

    public void addTiming(String name, int durationMillis, int count)
    {
        if (isMetricTracked(name))
        {
            if (timings == null)
            {
                timings = new HashMap<String, Timing>();
            }

            // Repeated timings merge into one Timing: (100 ms, 1) then (50 ms, 2) gives 150 ms
            // over 3.
            Timing timing = timings.get(name);
            if (timing != null)
            {
                timing.add(durationMillis, count);
            }
            else
            {
                timings.put(name, new Timing(durationMillis, count));
            }
        }
    }

    public String getOperation()
    {
        return operation;
    }
    
    public void generateRequestId()
    {
        if (requestId == null)
        {
            requestId = UUID.randomUUID().toString();
        }
    }
    
    public String getRequestId()
    {
        return requestId;
    }

    protected void setOperation(String operation)
    {
        this.operation = operation;
    }
    
    public Map<String, Long> getCounters()
    {
        return counters != null 
                ? Collections.unmodifiableMap(counters)
                : null;
    }
    
    public Map<String, String> getProperties()
    {
        return properties != null 
                ? Collections.unmodifiableMap(properties)
                : null;
    }
    
    public Map<String, Timing> getTimings()
    {
        return timings != null 
                ? Collections.unmodifiableMap(timings)
                : null;
    }
    
    private boolean isMetricTracked(String metricName)
    {
        MetricsLevel levelForMetric = metricWhitelist.getLevelForMetric(metricName);
        // Example with output level MEDIUM: "Time" (LOW) is kept, "AWVReadTime" (HIGH) is dropped,
        // and an unlisted name gets OFF and is never kept.
        return levelForMetric.shouldOutput(metricOutputLevel);
    }
    
    public void close()
    {
        closedTime = System.currentTimeMillis();
        // Example: creationTime 1500 ms and a close at 1750 ms give StartTime "1.500" and Time
        // "250 ms".
        addProperty("StartTime", String.format("%.3f", creationTime / 1000.0));
        addProperty("Time", String.format("%d ms", closedTime - creationTime));
        
        if (requestId == null)
        {
            generateRequestId();
            // A close without startOperation still gets an id, and the missing start is recorded
            // as an error.
            recordError("MetricsCloseWithoutStart");            
        }
    }
    
    public void recordError(String errorType)
    {
        String errorTypeList = null;
        
        if (properties != null)
        {
            errorTypeList = properties.get("ErrorType");
        }
        
        if (errorTypeList == null)
        {
            errorTypeList = errorType;
            addCount("Error", 1);            
        }
        else
        {
            // Example: recordError("A") then recordError("B") leaves ErrorType "A,B" and Error 1,
            // because only the first call, which finds no ErrorType stored, increments the
            // counter.
            errorTypeList = errorTypeList + "," + errorType;
        }
        
        addProperty("ErrorType", errorTypeList);
    }
    
    public long getClosedTime()
    {
        return closedTime;
    }
}
