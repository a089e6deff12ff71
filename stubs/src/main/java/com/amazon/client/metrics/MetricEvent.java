/*
 * Stand-in for the device metrics client's event (outside code): it keeps the counters, timers
 * and strings set on it, by name; a started timer keeps the time until it is stopped.
 */
package com.amazon.client.metrics;

public interface MetricEvent {
    String getProgram();

    String getSource();

    void addCounter(String name, double value);

    void incrementCounter(String name, double value);

    void addTimer(String name, double value);

    void startTimer(String name);

    void stopTimer(String name);

    void addString(String name, String value);

    void clear();
}
