package com.amazon.clouddrive.library.metrics;

import com.amazon.clouddrive.library.utils.Log;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * This aggregates and logs timings by keeping track of the min, max, and average.
 */
public class AggregatedMetricsTimer {

    private static final String TAG = AggregatedMetricsTimer.class.getName();

    /**
     * Dividing System.nanoTime() differences by this gives whole milliseconds. For example,
     * 2,500,000 ns becomes 2 ms, with the remainder cut off.
     */
    private static final long MILLISECONDS_PER_NANOSECOND = 1000000;
    private static final String LOGGED_MINIMUM = "-MIN";
    private static final String LOGGED_AVERAGE = "-AVG";
    private static final String LOGGED_MAXIMUM = "-MAX";

    private final MetricsEvent mMetricsEvent;

    private final String mTimerName;

    /**
     * The index is the timerId returned by start(). A value of -1 marks a free slot that can be
     * reused.
     */
    private ArrayList<Long> mStartTimes;
	/**
	 * resetTimers starts the minimum at Long.MAX_VALUE, so the first stop always replaces it.
	 */
	private long mMinElapsedTime;
	private long mMaxElapsedTime;
	private long mTotalElapsedTime;
	private int mNumRecordings;


	/** Get the timer name */
	public String getName() {
	    return mTimerName;
	}

	/** Get the metrics event for this timer */
	public MetricsEvent getEventId() {
	    return mMetricsEvent;
	}

    /**
     * Create a timer for aggregating start/stop timing data.
     * @param metricsEvent
     * @param timerName
     */
    public AggregatedMetricsTimer(MetricsEvent metricsEvent, String timerName) {
        mMetricsEvent = metricsEvent;
        mTimerName = timerName;
        mStartTimes = new ArrayList<Long>();
        resetTimers();
    }
    
    /**
     * Start the timer.
     * @return timerId to be passed to the corresponding stop() method
     */
    public int start() {
        synchronized (mStartTimes) {
            // reuse a free slot (marked with -1) if there is one
            int timeId = mStartTimes.indexOf(-1L);
            if (timeId == -1) {
                timeId = mStartTimes.size();
                // timeId equals size() here, so this appends to the end.
                mStartTimes.add(timeId, System.nanoTime());
            } else {
                mStartTimes.set(timeId, System.nanoTime());
            }
            return timeId;
        }
    }
    
    /**
     * Stops the timer.
     * 
     * @param timerId
     */
    public void stop(int timerId) {
        // reset frees the slot first, so a concurrent start() may hand out this id again before
        // the elapsed time is computed.
        long startTime = reset(timerId);
        // Example: a start of 1,000,000,000 ns and a stop of 1,045,600,000 ns gives 45 ms.
        long elapsedTime = (System.nanoTime() - startTime) / MILLISECONDS_PER_NANOSECOND;
        
        if (mMinElapsedTime > elapsedTime) {
            mMinElapsedTime = elapsedTime;
        }
        if (mMaxElapsedTime < elapsedTime) {
            mMaxElapsedTime = elapsedTime;
        }
        
        mTotalElapsedTime += elapsedTime;
        mNumRecordings++;

    }

    /**
     * Resets the timer without marking how long it took.
     * 
     * @param timerId
     * @return the start time of the timer
     */
    public long reset(int timerId) {
        try {
            synchronized (mStartTimes) {
                long startTime = mStartTimes.get(timerId);
                // A negative value means this id is not running. The value is returned as is and
                // the slot is left free.
                if (startTime < 0) {
                    Log.w(TAG, "Timer " + mTimerName + " with start index " + timerId + " not started");
                } else {
                    mStartTimes.set(timerId, -1L);
                }

                return startTime;
            }
        } catch (IndexOutOfBoundsException e) {
            // An id that was never handed out by start() is reported as IllegalStateException.
            throw new IllegalStateException("Invalid timer Id for timerName " + mTimerName);
        }
    }

    /**
     * Records the aggregated timer information.
     */
    public void recordAggregatedTimings() {
        // Nothing has been stopped since the last reset, so nothing is sent and the Long.MAX_VALUE
        // minimum is never reported.
        if (mNumRecordings == 0) {
            return;
        }

        HashMap<String, Long> counters = new HashMap<String, Long>();
        
        counters.put(mTimerName + LOGGED_MINIMUM, mMinElapsedTime);
        
        counters.put(mTimerName + LOGGED_MAXIMUM, mMaxElapsedTime);
        
        // Integer average. For example, a total of 10 ms over 3 recordings gives 3 ms.
        long avgElapsedTime = mTotalElapsedTime / mNumRecordings;
        counters.put(mTimerName + LOGGED_AVERAGE, avgElapsedTime);
        
        // The collector must already be initialized, or getInstance throws RuntimeException.
        AggregatedMetricsCollector.getInstance().recordMetricCountersL(TAG, mMetricsEvent, counters);
        
        // Only the aggregates are cleared. Start times are kept, so timers still running count
        // toward the next report.
        resetTimers();
    }

    /**
     * Reset the timers to the start state.
     */
    private void resetTimers() {
        mMinElapsedTime = Long.MAX_VALUE;
        mMaxElapsedTime = 0;
        mTotalElapsedTime = 0;
        mNumRecordings = 0;
    }
}
