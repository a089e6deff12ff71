package com.amazon.mas.client.iap.timing;

/**
 * Timing Event Recorders record timing events for the duration of a sequence.
 */
public interface TimingEventRecorder {

    /**
     * Adds the event to the sequence. If the sequence is not being actively recorded,
     * a new sequence is started.
     *
     * @param sequenceName An identifier for the sequence. All events having the same sequenceName
     *     when posted together constitute a single sequence to be recorded.
     * @param eventName A name to associate with the event, which should be directly mapped to some
     *     area of application of flow. The name will commonly be displayed directly when displaying
     *     sequences.
     */
    void recordEvent(String sequenceName, String eventName);
}
