/*
 * Keeps one OperationMetrics per namespace and moves each into a pending queue when its namespace
 * is closed. Callers record counts, properties, timings and errors by namespace.
 * getOrCreateMetrics creates the entry on first use and tags it with the current network type and
 * name. close stamps the entry, queues it and tells the notifier, and a consumer later takes the
 * whole queue through getPendingMetrics. The active map and the queue are both capped at 250
 * entries, and every method that touches either is synchronized on this instance.
 */
package com.amazon.mas.client.metrics.capture;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.amazon.logging.Logger;
import com.amazon.mas.client.metrics.capture.MetricsRelaySettings.NetworkType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ActiveMetrics {    
    private static final Logger log = Logger.getLogger(ActiveMetrics.class);
    
    protected Context context;    
    protected MetricsRelaySettings metricsRelaySettings;
    protected MetricsClosedNotifier metricsClosedNotifier;
    /**
     * Open metrics keyed by namespace; an entry lives here from its first use until close or
     * discard removes it.
     */
    private Map<String, OperationMetrics> activeOperationMetrics = new HashMap<String, OperationMetrics>();
    /**
     * Closed metrics in the order they were closed, waiting for getPendingMetrics; close caps it
     * at 250.
     */
    private List<OperationMetrics> pendingClosedMetrics = new ArrayList<OperationMetrics>();
        
    public ActiveMetrics(Context context, MetricsRelaySettings metricsRelaySettings, MetricsClosedNotifier metricsClosedNotifier)
    {
        this.context = context;
        this.metricsRelaySettings = metricsRelaySettings;
        this.metricsClosedNotifier = metricsClosedNotifier;
    }

    synchronized public void addCount(String name, long value)
    {
        // Records under the "Default" namespace, which enforceActiveNamespacesLimit never evicts.
        addCount("Default", name, value);
    }

    synchronized public void addCount(String namespace, String name, long value)
    {
        getOrCreateMetrics(namespace).addCount(name, value);
    }

    synchronized public void addProperty(String namespace, String name, String value)
    {
        getOrCreateMetrics(namespace).addProperty(name, value);
    }
    
    synchronized public void addTiming(String namespace, String name, int durationMillis, int count)
    {
        getOrCreateMetrics(namespace).addTiming(name, durationMillis, count);
    }

    synchronized public void recordError(String namespace, String errorType)
    {
        getOrCreateMetrics(namespace).recordError(errorType);
    }
    
    synchronized protected OperationMetrics getOrCreateMetrics(String namespace)
    {
        // Entries created this way get the operation "Unknown" until startOperation renames them.
        return getOrCreateMetrics(namespace, "Unknown");
    }

    synchronized protected OperationMetrics getOrCreateMetrics(String namespace, String operation)
    {
        OperationMetrics metrics = activeOperationMetrics.get(namespace);
        if (metrics == null)
        {
            // The network type is read once, at creation, and fixes the metrics level this entry
            // filters with for its whole life.
            ConnectivityManager connectivityManager = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
            
            metrics = new OperationMetrics(operation, this.metricsRelaySettings, getNetworkType(networkInfo));
            // With no active network, getActiveNetworkInfo returns null; the entry is then treated
            // as WAN and gets no "Network" property.
            if (networkInfo != null)
            {
                String networkTypeString = networkInfo.getTypeName();
                if (networkTypeString != null)
                {
                    metrics.addProperty("Network", networkTypeString);
                }
            }
            
            activeOperationMetrics.put(namespace, metrics);
            
            // Runs after the put, so the new entry counts toward the limit and, unless it is
            // "Default", can itself be evicted.
            enforceActiveNamespacesLimit();
        }
        
        return metrics;
    }        

    synchronized public void startOperation(String namespace, String operation)
    {
        // Reuses an existing entry for the namespace, so starting twice keeps the first request id
        // and only replaces the operation name.
        OperationMetrics metrics = getOrCreateMetrics(namespace, operation);
        metrics.setOperation(operation);
        metrics.generateRequestId();
    }
    
    synchronized public void close(String namespace)
    {
        // Removing first means the next record to this namespace starts a fresh OperationMetrics.
        OperationMetrics metrics = activeOperationMetrics.remove(namespace);
        if (metrics != null)
        {
            metrics.close();

            // Example: with 250 entries already queued, the 251st closed entry is dropped with a
            // warning and the notifier is not called; emptying the queue through getPendingMetrics
            // makes room again.
            if (pendingClosedMetrics.size() < 250)
            {
                pendingClosedMetrics.add(metrics);

                if (metricsClosedNotifier != null)
                {
                    this.metricsClosedNotifier.handleClosedMetrics(context, metrics);
                }
            }
            else
            {
                log.w(String.format("Had too many pending metrics (> %d); discarding metrics in namespace %s",
                        250,
                        namespace));            
            }
        }
    }
    
    synchronized public String getCurrentRequestId()
    {
        return getCurrentRequestId("Default");
    }

    synchronized public String getCurrentRequestId(String namespace)
    {
        // May create the namespace entry as a side effect; the id stays null until startOperation
        // or close generates one.
        return getOrCreateMetrics(namespace).getRequestId();
    }

    synchronized public List<OperationMetrics> getPendingMetrics()
    {
        List<OperationMetrics> returnVal = null;
        
        // Returns null rather than an empty list when nothing is queued.
        if (pendingClosedMetrics.size() == 0)
        {
            returnVal = null;
        }
        else
        {
            // Hands the caller the list itself and starts a new one, so later closes never touch
            // the list the caller holds.
            returnVal = pendingClosedMetrics;
            pendingClosedMetrics = new ArrayList<OperationMetrics>();
        }
        
        return returnVal;
    }

    synchronized public int countOldEnoughPendingMetrics(long minAgeMillis)
    {
        int oldEnoughRecords = 0;
        long now = System.currentTimeMillis();
        long cutoff = now - minAgeMillis;
        // Counts entries from the front of the queue and stops at the first one closed after the
        // cutoff. Example: minAgeMillis 5000 at now 100000 gives cutoff 95000, so closed times
        // 90000, 94000, 96000 count 2.
        for (OperationMetrics pendingMetric: pendingClosedMetrics)
        {
            if (pendingMetric.getClosedTime() > cutoff)
            {
                break;
            }
            oldEnoughRecords += 1;
        }
        
        return oldEnoughRecords;
    }
    
    synchronized protected void enforceActiveNamespacesLimit()
    {
        if (activeOperationMetrics.size() > 250)
        {
            Set<String> namespacesToDiscard = new HashSet<String>();
            // Names are collected first and removed in a second loop, because removing from the
            // map while iterating its key set would throw ConcurrentModificationException. HashMap
            // order is unspecified, so which namespaces go is arbitrary. Example: 252 entries give
            // two discards, stopping once 252 - 2 <= 250.
            for (String namespace: activeOperationMetrics.keySet())
            {
                if ("Default".equals(namespace))
                {
                    continue;
                }

                namespacesToDiscard.add(namespace);

                if (activeOperationMetrics.size() - namespacesToDiscard.size() <= 250)
                {
                    break;
                }
            }
            
            for (String namespace: namespacesToDiscard)
            {
                discardMetrics(namespace);
            }            
        }
    }
    
    synchronized protected void discardMetrics(String namespace)
    {
        log.w(String.format("Had too many active namespaces (> %d); discarding metrics in namespace %s",
                250,
                namespace));
        // Kept only if the whitelist gives "DiscardedNamespace" a level; it has none by default.
        addCount("DiscardedNamespace", 1);
        activeOperationMetrics.remove(namespace);
    }
    
    public NetworkType getNetworkType()
    {
        ConnectivityManager connectivityManager = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        return getNetworkType(networkInfo);
    }
    
    protected NetworkType getNetworkType(NetworkInfo networkInfo)
    {
        // Starts at WAN, so no active network counts as WAN; only Wi-Fi and Ethernet map to WIFI.
        NetworkType returnVal = NetworkType.WAN;

        if (networkInfo != null)
        {
            int connectionType = networkInfo.getType();
            switch (connectionType)
            {
            case ConnectivityManager.TYPE_WIFI:
            case ConnectivityManager.TYPE_ETHERNET:
                returnVal = NetworkType.WIFI;
                break;
            default:
                returnVal = NetworkType.WAN;
                break;
            }
        }
        
        return returnVal;
    }

}
