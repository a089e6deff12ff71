/*
 * Stand-in for the device metrics client (outside code): a plain stand-in that keeps the events
 * recorded through it in memory instead of sending them to the metrics service.
 */
package com.amazon.client.metrics;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AndroidMetricsFactoryImpl implements MetricsFactory {

    private static AndroidMetricsFactoryImpl sInstance;

    private final List<MetricEvent> mRecorded = new ArrayList<MetricEvent>();

    public static synchronized AndroidMetricsFactoryImpl getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new AndroidMetricsFactoryImpl();
        }
        return sInstance;
    }

    @Override
    public MetricEvent createMetricEvent(final String program, final String source) {
        return new MetricEvent() {
            private final Map<String, Double> mCounters = new HashMap<String, Double>();
            private final Map<String, Long> mTimers = new HashMap<String, Long>();

            @Override
            public String getProgram() {
                return program;
            }

            @Override
            public String getSource() {
                return source;
            }

            @Override
            public synchronized void incrementCounter(String name, double value) {
                Double old = mCounters.get(name);
                mCounters.put(name, (old == null ? 0 : old) + value);
            }

            @Override
            public synchronized void startTimer(String name) {
                mTimers.put(name, System.currentTimeMillis());
            }

            @Override
            public synchronized void stopTimer(String name) {
                Long start = mTimers.get(name);
                if (start != null) {
                    mCounters.put(name, (double) (System.currentTimeMillis() - start));
                }
            }

            @Override
            public synchronized String toString() {
                return program + ":" + source + mCounters;
            }
        };
    }

    @Override
    public void record(MetricEvent event) {
        record(event, Priority.NORMAL);
    }

    @Override
    public synchronized void record(MetricEvent event, Priority priority) {
        mRecorded.add(event);
    }

    public synchronized List<MetricEvent> getRecordedEvents() {
        return new ArrayList<MetricEvent>(mRecorded);
    }
}
