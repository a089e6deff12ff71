/*
 * Collects timing events into per-name sequences held in memory, but only while the logger has
 * debug output on. Otherwise each call does nothing.
 */
package com.amazon.mas.client.iap.timing;

import com.amazon.logging.Logger;
import com.amazon.mas.client.iap.util.IapLogger;

import java.util.Deque;
import java.util.HashMap;
import java.util.Map;

import javax.inject.Inject;

/**
 * Records event timing while debug logging is enabled.
 */
class TimingEventRecorderImpl implements TimingEventRecorder {

    private static final Logger LOG = IapLogger.getLogger(TimingEventRecorderImpl.class);

    private final Map<String, TimingEventSequence> active;
    private final Map<String, Deque<TimingEventSequence>> recorded;

    @Inject
    TimingEventRecorderImpl() {
        active = new HashMap<>();
        recorded = new HashMap<>();
    }

    /**
     * synchronized guards the plain HashMaps. The first event for a name opens its sequence and
     * later events append to it, so A then B under one name give [A, B].
     */
    @Override
    public synchronized void recordEvent(String sequenceName, String eventName) {
        if (LOG.isDebugEnabled()) {
            final TimingEvent event = new TimingEvent(eventName);
            TimingEventSequence sequence = active.get(sequenceName);
            if (sequence == null) {
                sequence = new TimingEventSequence();
                active.put(sequenceName, sequence);
            }
            sequence.add(event);
        }
    }
}
