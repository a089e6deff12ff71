/*
 * Stand-in for the device metrics client's clickstream event (outside code).
 */
package com.amazon.client.metrics;

import com.amazon.client.metrics.clickstream.UsageInfo;

public interface ClickStreamMetricsEvent extends MetricEvent {
    void addCounter(String name, double value);

    void setUsageInfo(UsageInfo usageInfo);

    void setAnonymous(boolean anonymous);

    void setNonAnonymousCustomerId(String customerId);

    void setNonAnonymousSessionId(String sessionId);
}
