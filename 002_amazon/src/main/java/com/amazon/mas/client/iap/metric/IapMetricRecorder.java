package com.amazon.mas.client.iap.metric;

/**
 * Interface that can be used to customize how IapMetrics are recorded for lifecycle endpoints
 * called through IapMetrics.
 */
public interface IapMetricRecorder {
    /**
     * Will be called by endpoint implementations to indicate that there is a IapMetric to report.
     * @param metric a fully populated IapMetric
     */
    void recordMetric(IapMetric metric);
}
