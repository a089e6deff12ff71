/*
 * Keeps the start times of running flows by name and a running total per metric, both guarded by
 * this object's lock through synchronized methods. The public start, finish and cancel methods
 * only pick the flow name; timings and counts are passed on to MetricsManager.
 */
package com.amazon.mShop.search.viewit;

import com.a9.vs.mobile.metrics.MetricsManager;

import java.util.HashMap;
import java.util.Map;

/**
 * Times the View-It lookup flows and counts per-session events for the visual-search metrics. A
 * flow observer is started with its lookup; finishing it records the flow's time, cancelling it
 * records nothing.
 */
public class ViewItMetricHelper
{
    /**
     * Start time in milliseconds per flow name; an entry exists only while its flow is running.
     */
    private final Map<String, Long> mFlowStarts = new HashMap<String, Long>();
    /**
     * Running totals kept for the life of this helper.
     */
    private final Map<String, Integer> mSessionCounts = new HashMap<String, Integer>();

    public void startFlowBarcodeSuccessObserver() { startFlow("ViewIt.Flow.BarcodeSuccess"); }
    public void startFlowBarcodeNoMatchesObserver() { startFlow("ViewIt.Flow.BarcodeNoMatches"); }
    public void startFlowBarcodeFailObserver() { startFlow("ViewIt.Flow.BarcodeFail"); }
    public void startFlowImageSuccessObserver() { startFlow("ViewIt.Flow.ImageSuccess"); }
    public void startFlowImageFailObserver() { startFlow("ViewIt.Flow.ImageFail"); }

    public void finishFlowBarcodeSuccessObserver() { finishFlow("ViewIt.Flow.BarcodeSuccess"); }
    public void finishFlowBarcodeNoMatchesObserver() { finishFlow("ViewIt.Flow.BarcodeNoMatches"); }
    public void finishFlowBarcodeFailObserver() { finishFlow("ViewIt.Flow.BarcodeFail"); }
    public void finishFlowImageSuccessObserver() { finishFlow("ViewIt.Flow.ImageSuccess"); }
    public void finishFlowImageFailObserver() { finishFlow("ViewIt.Flow.ImageFail"); }

    public void cancelFlowBarcodeSuccessObserver() { cancelFlow("ViewIt.Flow.BarcodeSuccess"); }
    public void cancelFlowBarcodeNoMatchesObserver() { cancelFlow("ViewIt.Flow.BarcodeNoMatches"); }
    public void cancelFlowBarcodeFailObserver() { cancelFlow("ViewIt.Flow.BarcodeFail"); }
    public void cancelFlowImageSuccessObserver() { cancelFlow("ViewIt.Flow.ImageSuccess"); }
    public void cancelFlowImageFailObserver() { cancelFlow("ViewIt.Flow.ImageFail"); }

    public synchronized void logCountMetricsPerSession(String metric, int count)
    {
        Integer total = mSessionCounts.get(metric);
        // The counter is set to the new total, not to the increment: counts of 2 then 3 send 2,
        // then 5, under "ViewIt." plus the metric name.
        total = (total == null ? 0 : total) + count;
        mSessionCounts.put(metric, total);
        MetricsManager.setCounterMetric("ViewIt." + metric, total);
    }

    private synchronized void startFlow(String flow)
    {
        // Starting a flow again overwrites its start, so time is measured from the latest start.
        mFlowStarts.put(flow, System.currentTimeMillis());
    }

    private synchronized void finishFlow(String flow)
    {
        // Because the start is removed, a second finish records nothing.
        Long start = mFlowStarts.remove(flow);
        if (start != null)
        {
            // A flow started at 1000 ms and finished at 1750 ms records 750.
            MetricsManager.setTimingMetric(flow, System.currentTimeMillis() - start);
        }
    }

    private synchronized void cancelFlow(String flow)
    {
        // Removing a flow that is not running is harmless.
        mFlowStarts.remove(flow);
    }
}
