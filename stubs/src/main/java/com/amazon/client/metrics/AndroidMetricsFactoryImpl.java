/*
 * Stand-in for the device metrics client (outside code): a plain stand-in that keeps the events
 * recorded through it in memory instead of sending them to the metrics service.
 */
package com.amazon.client.metrics;

import android.content.Context;

import com.amazon.client.metrics.clickstream.UsageInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AndroidMetricsFactoryImpl implements MetricsFactory {

    private static AndroidMetricsFactoryImpl sInstance;

    private final List<String> mRecorded = new ArrayList<String>();

    public static synchronized AndroidMetricsFactoryImpl getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new AndroidMetricsFactoryImpl();
        }
        return sInstance;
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
    public synchronized void record(MetricEvent event) {
        // the event's state when recorded: a concurrent event is cleared and reused afterwards
        mRecorded.add(event.toString());
    }

    public synchronized List<String> getRecordedEvents() {
        return new ArrayList<String>(mRecorded);
    }

    private static class Event implements ClickStreamMetricsEvent {
        private final String mProgram;
        private final String mSource;
        private final Map<String, Double> mCounters = new HashMap<String, Double>();
        private UsageInfo mUsageInfo;
        private boolean mAnonymous = true;
        private String mCustomerId;
        private String mSessionId;

        Event(String program, String source) {
            mProgram = program;
            mSource = source;
        }

        @Override
        public synchronized void incrementCounter(String name, double value) {
            Double old = mCounters.get(name);
            mCounters.put(name, (old == null ? 0 : old) + value);
        }

        @Override
        public void addCounter(String name, double value) {
            incrementCounter(name, value);
        }

        @Override
        public synchronized void clear() {
            mCounters.clear();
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
            return mProgram + ":" + mSource + mCounters
                    + (mUsageInfo == null ? "" : " " + mUsageInfo)
                    + (mAnonymous ? "" : " customer=" + mCustomerId + " session=" + mSessionId);
        }
    }
}
