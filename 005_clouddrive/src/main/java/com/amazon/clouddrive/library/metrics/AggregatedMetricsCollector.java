package com.amazon.clouddrive.library.metrics;

import android.content.Context;

import com.amazon.client.metrics.AndroidMetricsFactoryImpl;
import com.amazon.client.metrics.MetricEvent;
import com.amazon.client.metrics.MetricsFactory;
import com.amazon.client.metrics.Priority;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Process-wide singleton that sends counters and aggregated timings through one MetricsFactory.
 * Every event is recorded under DOMAIN and named by MetricsEvent.getEventName().
 */
public class AggregatedMetricsCollector {
    public static final String TAG = AggregatedMetricsCollector.class.getName();
    
    // This is the domain under which we log metrics
    public static final String DOMAIN = "Horsey";

    private static AggregatedMetricsCollector instance = null;
    
    /**
     * Get the instance of the {@link AggregatedMetricsCollector}. The instance must have been initialized by
     * calling {@link #initialize(Context)} before any call to this method.
     * 
     * @return the instance of the metrics collector.
     */
    public static synchronized AggregatedMetricsCollector getInstance() {
        // Throws instead of returning null, so a call made before initialize fails at the caller
        // rather than later on a null.
        if (instance == null) {
            throw new RuntimeException("AggregatedMetricsCollector was not initialized before use.");
        }
        return instance;
    }

    /**
     * Initializes the singleton instance of the {@link AggregatedMetricsCollector}. This must be called before any
     * calls to {@link #getInstance()}
     * 
     * @param context
     */
    public static synchronized void initialize(Context context) {
        // Later calls do nothing, so the Context from the first call is the one kept. Being
        // synchronized together with getInstance means two threads cannot build two instances.
        if (instance == null) {
            instance = new AggregatedMetricsCollector(context);
        }
    }

    MetricsFactory mFactory;
    private MetricEvent sessionTimerEvent;
    /**
     * Keyed by event. createTimer keeps each list to at most one timer per name.
     */
    ConcurrentHashMap<MetricsEvent, List<AggregatedMetricsTimer>> mAggregatedTimers;
    
    private AggregatedMetricsCollector(Context context) {
        mAggregatedTimers = new ConcurrentHashMap<MetricsEvent, List<AggregatedMetricsTimer>>();
        mFactory = buildMetricsFactory(context);
    }

    private MetricsFactory buildMetricsFactory(Context context) {
        return (MetricsFactory) AndroidMetricsFactoryImpl.getInstance(context);
    }

    /**
     * Start the session timer for this app launch
     */
    public void startSessionTimer() {
        // Each call replaces the previous event, so a session timer that was started and not
        // stopped is dropped without being recorded.
        sessionTimerEvent = mFactory.createMetricEvent(DOMAIN, MetricsEvent.PHOTOS_BEGIN_SESSION.getEventName());
        sessionTimerEvent.startTimer("SessionTimer");
    }

    /**
     * This should be called after startSessionTimer, but before reporting any metric
     * to record the session length. 
     */
    public void stopSessionTimer() {
        // If startSessionTimer was never called, this records nothing.
        if (sessionTimerEvent != null) {
            sessionTimerEvent.stopTimer("SessionTimer");
            mFactory.record(sessionTimerEvent);
        }
    }

    /**
     * Create a new AggregatedMetricsTimer, or return the existing one registered under the
     * same event and name. These timers can be used for timing events that may occur many
     * times while the app is running. Rather than record the time for every event as a
     * discrete item, we record the minimum, maximum, and average time.
     *
     * @param tag unused
     * @param eventId
     * @param timerName
     * @return timer used to record times
     */
    public AggregatedMetricsTimer createTimer(String tag, MetricsEvent eventId, String timerName) {

        AggregatedMetricsTimer retVal = null;

        List<AggregatedMetricsTimer> timers = mAggregatedTimers.get(eventId);
        if (timers != null) {
            // if a timer with this name is already registered, just return it
            for (AggregatedMetricsTimer tempTimer : timers) {
                if (tempTimer.getName().equals(timerName)) {
                    retVal = tempTimer;
                    break;
                }
            }
        } else {
            // create a new list to hold the timers keyed off metric name
            timers = new ArrayList<AggregatedMetricsTimer>();
            // The list is put in the map before the timer is added, so the add below goes into the
            // list the map holds.
            mAggregatedTimers.put(eventId, timers);
        }

        // A new timer is made only when no timer in the list has an equal name.
        if (retVal == null) {
            // no timer found with this event id and name, so create a new one
            retVal = new AggregatedMetricsTimer(eventId, timerName);
            timers.add(retVal);
        }

        return retVal;
    }

    /**
     * Records timing information for all registered timers and then
     * resets them.
     */
    public void recordTimers() {
        // Timers with no stops since their last report send nothing. The others reset after
        // sending, so each call covers only the time since the previous call.
        for (List<AggregatedMetricsTimer> timersList : mAggregatedTimers.values()) {
            for (AggregatedMetricsTimer tempTimer : timersList) {
                tempTimer.recordAggregatedTimings();
            }
        }
    }

    /**
     * Increment a counter by 1.
     * 
     * @param tag unused
     * @param eventId 
     * @param counterId
     */
    public void recordMetricCounter(String tag, MetricsEvent eventId, String counterId) {
        recordMetricCounter(tag, eventId, counterId, 1);
    }

    /**
     * Used to increment counters. Use this if you don't always want to increment counters by 1 (i.e. add 3 to count
     * something instead of using three calls to this method with incrementBy of 1).
     * @param tag unused
     * @param eventId 
     * @param counterId
     * @param incrementBy
     */
    public void recordMetricCounter(String tag, MetricsEvent eventId, String counterId, int incrementBy) {
        MetricEvent event = createMetricEvent(eventId);
        event.incrementCounter(counterId, incrementBy);
        // Each call creates and records its own event. Three calls with 1 give three events, while
        // one call with 3 gives one event.
        mFactory.record(event, Priority.NORMAL);
    }
    
    public void recordMetricCounters(String tag, MetricsEvent eventId, Map<String, Integer> counters) {
        MetricEvent event = createMetricEvent(eventId);
        // An empty map still records an event, with no counters. A null value throws
        // NullPointerException at intValue(), and then nothing is recorded.
        for (Map.Entry<String, Integer> entry : counters.entrySet()) {
            event.incrementCounter(entry.getKey(), entry.getValue().intValue());
        }
        mFactory.record(event, Priority.NORMAL);
    }
    
    public void recordMetricCountersL(String tag, MetricsEvent eventId, Map<String, Long> counters) {
        MetricEvent event = createMetricEvent(eventId);
        for (Map.Entry<String, Long> entry : counters.entrySet()) {
            // Same as recordMetricCounters but with long values. AggregatedMetricsTimer uses it to
            // send its -MIN, -MAX and -AVG millisecond counters.
            event.incrementCounter(entry.getKey(), entry.getValue().longValue());
        }
        mFactory.record(event, Priority.NORMAL);
    }
    
    /**
     * Creates a MetricEvent for the given Metrics Event
     * @param eventId event whose name is used for the MetricEvent
     * @return Newly built MetricEvent that can be worked on for Counters, Timers, etc
     */
    public MetricEvent createMetricEvent(MetricsEvent eventId) {
        return mFactory.createMetricEvent(DOMAIN, eventId.getEventName());
    }
}
