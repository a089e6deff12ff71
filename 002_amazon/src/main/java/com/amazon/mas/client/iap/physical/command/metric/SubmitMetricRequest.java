package com.amazon.mas.client.iap.physical.command.metric;

import com.amazon.mas.client.iap.physical.command.IapPhysicalCommandRequest;
import com.amazon.mas.util.StringUtils;

/**
 * Request for submitting a metric.
 */
public class SubmitMetricRequest extends IapPhysicalCommandRequest {

    /**
     * Name of the metric to submit.
     */
    private String metricName;

    /**
     * Attributes of the metric.
     */
    private String metricAttributes;

    /**
     * Gets the metric name.
     *
     * @return The metric name.
     */
    public String getMetricName() {
        return metricName;
    }

    /**
     * Gets the metric attributes.
     *
     * @return The metric attributes.
     */
    public String getMetricAttributes() {
        return metricAttributes;
    }

    /**
     * Sets the metric name.
     *
     * @param metricName The metric name.
     * @return The request.
     */
    public SubmitMetricRequest setMetricName(String metricName) {
        // Blank names are rejected, so metricName is null only on a request whose setter was never
        // called.
        if (StringUtils.isBlank(metricName)) {
            throw new IllegalArgumentException("metricName can not be null.");
        }
        this.metricName = metricName;
        return this;
    }

    /**
     * Sets the metric attributes.
     *
     * @param metricAttributes The metric attributes.
     * @return The request.
     */
    public SubmitMetricRequest setMetricAttributes(String metricAttributes) {
        // Blank attributes are rejected, so metricAttributes is null only when this setter was
        // never called.
        if (StringUtils.isBlank(metricAttributes)) {
            throw new IllegalArgumentException("metricAttributes can not be null.");
        }
        this.metricAttributes = metricAttributes;
        return this;
    }

    @Override
    public String toString() {
        // Includes the metric attributes verbatim.
        return String.format("%s, MetricName: %s, MetricAttributes: %s", super.toString(), getMetricName(),
                getMetricAttributes());
    }

}
