package com.amazon.mas.client.metrics.capture;

public enum MetricsLevel
{
    /**
     * Turn off metrics for this operation.
     */
    OFF,

    /**
     * Only log low-overhead metrics.
     */
    LOW,

    /**
     * Log low or medium overhead metrics.
     */
    MEDIUM,

    /**
     * Log low, medium, or high metrics.
     */
    HIGH,

    /**
     * Log all metrics.
     */
    DEBUG;
    
    /**
     * this is the metric's level. Example: HIGH under MEDIUM is false, LOW under DEBUG is true,
     * and OFF on either side is false.
     */
    public boolean shouldOutput(MetricsLevel enabledLevel)
    {
        return this.OFF != enabledLevel
                && this != this.OFF
                && this.ordinal() <= enabledLevel.ordinal();
    }
}
