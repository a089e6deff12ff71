/*
 * Stand-in for the device metrics client's event (outside code): it keeps the counters and
 * timers set on it, by name.
 */
package com.amazon.client.metrics;

public interface MetricEvent {
    String getProgram();

    String getSource();

    void incrementCounter(String name, double value);

    void startTimer(String name);

    void stopTimer(String name);
}
