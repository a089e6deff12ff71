/*
 * Stand-in for the device metrics client (outside code): a plain stand-in that keeps the events
 * recorded through it in memory instead of sending them to the metrics service.
 */
package com.amazon.client.metrics;

import android.content.Context;

import java.util.ArrayList;
import java.util.LinkedHashMap;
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
            private final Map<String, Object> mValues = new LinkedHashMap<String, Object>();

            @Override
            public String getProgram() {
                return program;
            }

            @Override
            public String getSource() {
                return source;
            }

            @Override
            public synchronized void addCounter(String name, double value) {
                Object old = mValues.get(name);
                mValues.put(name, (old instanceof Double ? (Double) old : 0) + value);
            }

            @Override
            public synchronized void addTimer(String name, double value) {
                mValues.put(name, value);
            }

            @Override
            public synchronized void addString(String name, String value) {
                mValues.put(name, value);
            }

            @Override
            public synchronized String toString() {
                return program + ":" + source + mValues;
            }
        };
    }

    @Override
    public synchronized void record(MetricEvent event) {
        mRecorded.add(event);
    }

    public synchronized List<MetricEvent> getRecordedEvents() {
        return new ArrayList<MetricEvent>(mRecorded);
    }
}
