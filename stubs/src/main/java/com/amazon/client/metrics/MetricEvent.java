/*
 * Stand-in for the device metrics client's event (outside code): it keeps the counters set on
 * it, by name.
 */
package com.amazon.client.metrics;

public interface MetricEvent {
    void incrementCounter(String name, double value);

    void clear();
}
