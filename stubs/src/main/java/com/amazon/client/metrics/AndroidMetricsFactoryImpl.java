/*
 * Stand-in for the device metrics client (outside code): a plain stand-in that keeps a copy of
 * each event as it was recorded through it, in memory, instead of sending it to the metrics
 * service; an event changed or reused after its record leaves the kept copy as it was.
 */
package com.amazon.client.metrics;

import android.content.Context;

import com.amazon.client.metrics.clickstream.UsageInfo;

import java.util.ArrayList;
import java.util.HashMap;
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
    public MetricEvent createMetricEvent(String program, String source) {
        return new Event(program, source);
    }

    @Override
    public MetricEvent createConcurrentMetricEvent(String program, String source) {
        return new Event(program, source);
    }

    @Override
    public ClickStreamMetricsEvent createClickStreamMetricEvent(String program, String source) {
        return new Event(program, source);
    }

    @Override
    public void record(MetricEvent event) {
        record(event, Priority.NORMAL);
    }

    @Override
    public synchronized void record(MetricEvent event, Priority priority) {
        mRecorded.add(((Event) event).copy());
    }

    public synchronized List<MetricEvent> getRecordedEvents() {
        return new ArrayList<MetricEvent>(mRecorded);
    }

    private static class Event implements ClickStreamMetricsEvent {
        private final String mProgram;
        private final String mSource;
        private final Map<String, Object> mValues = new LinkedHashMap<String, Object>();
        private final Map<String, Long> mTimers = new HashMap<String, Long>();
        private UsageInfo mUsageInfo;
        private boolean mAnonymous = true;
        private String mCustomerId;
        private String mSessionId;

        Event(String program, String source) {
            mProgram = program;
            mSource = source;
        }

        synchronized Event copy() {
            Event copy = new Event(mProgram, mSource);
            copy.mValues.putAll(mValues);
            copy.mUsageInfo = mUsageInfo;
            copy.mAnonymous = mAnonymous;
            copy.mCustomerId = mCustomerId;
            copy.mSessionId = mSessionId;
            return copy;
        }

        @Override
        public String getProgram() {
            return mProgram;
        }

        @Override
        public String getSource() {
            return mSource;
        }

        @Override
        public synchronized void addCounter(String name, double value) {
            Object old = mValues.get(name);
            mValues.put(name, (old instanceof Double ? (Double) old : 0) + value);
        }

        @Override
        public void incrementCounter(String name, double value) {
            addCounter(name, value);
        }

        @Override
        public synchronized void addTimer(String name, double value) {
            mValues.put(name, value);
        }

        @Override
        public synchronized void startTimer(String name) {
            mTimers.put(name, System.currentTimeMillis());
        }

        @Override
        public synchronized void stopTimer(String name) {
            Long start = mTimers.remove(name);
            if (start != null) {
                mValues.put(name, (double) (System.currentTimeMillis() - start));
            }
        }

        @Override
        public synchronized void addString(String name, String value) {
            mValues.put(name, value);
        }

        @Override
        public synchronized void clear() {
            mValues.clear();
        }

        @Override
        public void setUsageInfo(UsageInfo usageInfo) {
            mUsageInfo = usageInfo;
        }

        @Override
        public void setAnonymous(boolean anonymous) {
            mAnonymous = anonymous;
        }

        @Override
        public void setNonAnonymousCustomerId(String customerId) {
            mCustomerId = customerId;
        }

        @Override
        public void setNonAnonymousSessionId(String sessionId) {
            mSessionId = sessionId;
        }

        @Override
        public synchronized String toString() {
            return mProgram + ":" + mSource + mValues
                    + (mUsageInfo == null ? "" : " " + mUsageInfo)
                    + (mAnonymous ? "" : " customer=" + mCustomerId + " session=" + mSessionId);
        }
    }
}
