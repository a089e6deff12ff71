package com.amazon.mas.client.metrics.display;

import com.amazon.android.profiling.PageMetricTracker;
import com.amazon.android.profiling.PageMetrics;
import com.amazon.android.profiling.PageMetrics.TimerMeasurement;
import com.amazon.logging.Logger;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Summarizes page load metrics
 */
public class PageMetricsSummarizer {

    private static final Logger LOG = Logger.getLogger(DisplayPageMetricsActivity.class);

    /**
     * Names must match the timer keys exactly; only these timers appear in the Key Events section.
     */
    private static final Set<String> KEY_TIMER_NAMES = new HashSet<String>();
    static {
        KEY_TIMER_NAMES.add("WebViewFragment.onCreateView");
        KEY_TIMER_NAMES.add("WebViewFactory.create");
    }

    /**
     * Everything here is static, so no instance is needed; subclasses can still reach the
     * protected helpers.
     */
    protected PageMetricsSummarizer() {
    }

    /**
     * @return the minimum time in ms for a component (timer). Measurements lower than this are left out of the
     *     summary for readability.
     */
    private static long getMinTimerMillis() {
        return 5;
    }

    /**
     * @return time interval considered still "continuous" work. Gaps between timers lower than this are considered
     *     covered. Gaps above this are reported in the summary so we can see which areas of the page load could be
     *     instrumented more thoroughly
     */
    private static long getMinGapMillis() {
        return 25;
    }

    /**
     * We keep track of a larger set of content to offer users who would like to walk through the raw timer data. This
     * methodd is where we distill a human-readable format capturing the most essential elements.
     *
     * @param eventMarkerName a human-readable string appended to the output string.
     *
     * @return a human-readable string with a summary of all the data processed by the PageMetricTracker.
     */
    protected static String getPageComponentTimeMessage(final String eventMarkerName) {
        StringBuilder output = new StringBuilder();

        // Taken before the metrics are fetched, so the reported end is the moment the summary was
        // requested.
        final long pageEndTimeNanos = System.nanoTime();
        // Consumes the tracked data: the tracker is reset, so a second call reports a fresh,
        // mostly empty page.
        PageMetrics pageMetrics = PageMetricTracker.getAndResetMetrics();

        final long pageStartTimeNanos = pageMetrics.getPageStartTime();
        // Nanoseconds to whole milliseconds, truncated: 12,987,000 ns prints as 12 ms.
        long durationMillis = (long) ((pageEndTimeNanos - pageStartTimeNanos)/1.0E6);
        Map<String, TimerMeasurement> componentTimes = pageMetrics.getTimers();

        output.append(eventMarkerName + "\n");
        output.append("Time: " + durationMillis + " ms\n\n");

        logKeyEvents(output, pageStartTimeNanos, pageEndTimeNanos, componentTimes);

        // group timers by thread so we see measurements for different threads separately.
        Map<String, Map<String, TimerMeasurement>> perThreadComponentTimes = splitComponentTimesByThread(
                componentTimes);

        // always output the 'main' thread first - that's where all the UI stuff takes place
        outputMeasurementsForOneThread(output, "main", pageStartTimeNanos, pageEndTimeNanos,
                perThreadComponentTimes.get("main"));

        output.append("\n=======================================\n\n");

        // Iteration order over the per-thread map is unspecified, so the non-main threads may
        // appear in any order.
        for (Map.Entry<String, Map<String, TimerMeasurement>> oneThreadMeasurements : perThreadComponentTimes
                .entrySet()) {
            String threadName = oneThreadMeasurements.getKey();
            // The main thread was already printed above; skipping it here keeps it from appearing
            // twice.
            if (!threadName.equals("main")) {
                outputMeasurementsForOneThread(output, oneThreadMeasurements.getKey(), pageStartTimeNanos,
                        pageEndTimeNanos, oneThreadMeasurements.getValue());

                output.append("\n=======================================\n\n");
            }
        }

        // display data for resource load times, such as HTML, JS, etc.
        logResourceLoadStats(output, pageStartTimeNanos, pageMetrics.getResourceLoads());

        return output.toString();
    }

    /**
     * Outputs the timing of key events like the start of onCreateView and the creation of the WebView.
     *
     * @param output TimerMeasurements are logged to this string builder
     *
     * @param pageStartTimeNanos time when when the page was requested
     *
     * @param pageEndTimeNanos time when when the page finished loading
     *
     * @param componentTimes the timers being tracked by the PageMetricsTracker
     */
    protected static void logKeyEvents(final StringBuilder output, final long pageStartTimeNanos,
            final long pageEndTimeNanos, final Map<String, TimerMeasurement> componentTimes) {
        // output the key events in chronological order of start time
        List<Map.Entry<String, TimerMeasurement>> keyMeasurements = getTimersSortedByStartTime(
                componentTimes, KEY_TIMER_NAMES);
        output.append("Key Events\n");
        for (Map.Entry<String, TimerMeasurement> entry : keyMeasurements) {
            TimerMeasurement timerMeasurement = entry.getValue();
            // Offsets are relative to the page start, in milliseconds with two decimals, padded to
            // a width of 5.
            output.append(String.format("%5.2f %s START\n",
                (timerMeasurement.getStartNanos() - pageStartTimeNanos) / 1.0E6, entry.getKey()));
            output.append(String.format("%5.2f %s END\n",
                (timerMeasurement.getStartNanos() + timerMeasurement.getDurationNanos() - pageStartTimeNanos) / 1.0E6,
                    entry.getKey()));
        }
        // The closing line gives the total page time with the same precision as the key event
        // offsets.
        output.append(String.format("%5.2f END\n================\n",
            (pageEndTimeNanos - pageStartTimeNanos) / 1.0E6));
    }

    /**
     * Returns the set of timers filtered by name and sorted by start time.
     *
     * @param componentTimes all timers being tracked by the PageMetricsTracker
     * @param timerNameFilter the names of all the timers you want to include in the output.
     * @return the filtered set of the timers sorted by start time.
     */
    private static List<Map.Entry<String, TimerMeasurement>> getTimersSortedByStartTime(
            final Map<String, TimerMeasurement> componentTimes, Set<String> timerNameFilter) {
        // collect the matching timers in chronological order of start time
        List<Map.Entry<String, TimerMeasurement>> timers = new ArrayList<Map.Entry<String, TimerMeasurement>>();
        for (Map.Entry<String, TimerMeasurement> entry : componentTimes.entrySet()) {
            // A null filter keeps every timer, as used for resource loads.
            if (timerNameFilter != null && !timerNameFilter.contains(entry.getKey())) {
                continue;
            }
            timers.add(entry);
        }

        // Sorting makes the output chronological; entries with equal start times keep the map's
        // iteration order.
        Collections.sort(timers, new StartTimeComparator());
        return timers;
    }

    /**
     * Isolates the measurements that were taken inside of a specific thread.
     *
     * @param output The StringBuilder is appended with key-value pairs (thread name, timer data).
     * @param threadName the thread
     * @param pageStartTimeNanos time when when the page was requested
     * @param pageEndTimeNanos time when when the page finished loading
     * @param oneThreadComponentTimes the TimerMeasurements for a specific thread.
     */
    protected static void outputMeasurementsForOneThread(final StringBuilder output, String threadName,
            final long pageStartTimeNanos, final long pageEndTimeNanos,
            final Map<String, TimerMeasurement> oneThreadComponentTimes) {
        // A thread with no timers, such as a missing "main" entry, prints nothing for this
        // section.
        if (oneThreadComponentTimes == null) {
            return;
        }

        // sort component times by duration, the biggest offenders show up first in list
        List<Map.Entry<String, TimerMeasurement>> allTimes = new ArrayList<Map.Entry<String, TimerMeasurement>>(
                oneThreadComponentTimes.entrySet());
        // Longest first, so the most expensive components lead the list.
        Collections.sort(allTimes, new DurationComparator());

        // 5 ms becomes 5,000,000 ns. The comparison is strict, so a timer of exactly 5 ms is
        // omitted.
        final long minTimerNanos = getMinTimerMillis() * 1000000;
        output.append("Thread " + threadName + "\n");
        output.append("Component Times\n");
        // output a breakdown of the components
        for (Map.Entry<String, TimerMeasurement> componentTime : allTimes) {
            TimerMeasurement timerMeasurement = componentTime.getValue();
            final long nanos = timerMeasurement.getDurationNanos();
            if (nanos > minTimerNanos) {
                output.append("\n");
                output.append(String.format("%5.2f %s",(nanos / 1.0E6), componentTime.getKey()));
            }
        }

        // This call re-sorts allTimes in place by start time, so it must stay after the
        // duration-ordered listing above.
        logTimerCoverage(output, pageStartTimeNanos, pageEndTimeNanos, allTimes);
    }

    /**
     * Splits TimerMeasurements by the thread they were taken in.
     *
     * @param componentTimes the data returned by the PageMetricsTracker
     * @return the	TimerMeasurements spread out across each thread that was involved in logging measurements
     */
    protected static Map<String, Map<String, TimerMeasurement>> splitComponentTimesByThread(
            final Map<String, TimerMeasurement> componentTimes) {
        Map<String, Map<String, TimerMeasurement>> perThreadComponentTimes = new HashMap<
                String, Map<String, TimerMeasurement>>();
        // for each timer...
        for (Map.Entry<String, TimerMeasurement> entry : componentTimes.entrySet()) {
            String timerName = entry.getKey();
            TimerMeasurement timerMeasurement = entry.getValue();
            String threadName = timerMeasurement.getThreadName();
            // lookup (or create if haven't previously encountered this thread) a place for this thread-timer pair.
            Map<String, TimerMeasurement> oneThreadComponentTimes = perThreadComponentTimes
                    .get(threadName);
            if (oneThreadComponentTimes == null) {
                oneThreadComponentTimes = new HashMap<String, TimerMeasurement>();
                perThreadComponentTimes.put(threadName, oneThreadComponentTimes);
            }

            // Timer names are unique keys in the input map, so each name lands in exactly one
            // thread's map.
            oneThreadComponentTimes.put(timerName, timerMeasurement);
        }

        return perThreadComponentTimes;
    }

    /**
     * Outputs a detailed summary of how thoroughly the wall-clock time of a page load is accounted for using timers.
     *
     * @param output The StringBuilder is appended with a human-readable log containing the TimerMeasurements
     * @param pageStartTimeNanos time when when the page was requested
     * @param pageEndTimeNanos time when when the page finished loading
     * @param allTimes the TimerMeasurements for a single thread.
     */
    protected static void logTimerCoverage(final StringBuilder output, final long pageStartTimeNanos,
                                           final long pageEndTimeNanos, List<Map.Entry<String, TimerMeasurement>> allTimes) {
        // With no timers there is no coverage header and no gap lines at all.
        if (allTimes == null || allTimes.size() == 0) {
            return;
        }

        // The merge below relies on timers arriving in start order; an interval is closed as soon
        // as a later-starting timer is too far away.
        Collections.sort(allTimes, new StartTimeComparator());

        // we will report the intervals not covered by timers below the summary.
        ArrayList<TimeInterval> coveredIntervals = new ArrayList<TimeInterval>();
        long minGapNanos = getMinGapMillis() * 1000000;
        TimeInterval curInterval = null;
        // for each timer
        for (Map.Entry<String, TimerMeasurement> time : allTimes) {
            TimerMeasurement timerMeasurement = time.getValue();

            // start and end time in nanos for the interval covered by the timer
            long timerStart = timerMeasurement.getStartNanos();
            long timerEnd = timerMeasurement.getStartNanos() + timerMeasurement.getDurationNanos();

            // check if there is a gap of more than minGapNanos between this timer and the previous one
            // if there is a relatively big gap, report this as an uncovered interval.
            if (curInterval != null && (timerStart - curInterval.getEnd()) > minGapNanos) {
                coveredIntervals.add(curInterval);
                curInterval = null;
            // if not big gap, but previous timer has end later than this one... then we observed "nested" timings.
            // update interval's end time to new (later) value.
            } else if (curInterval != null && curInterval.getEnd() < timerEnd) {
                curInterval.setEnd(timerEnd);
                curInterval.setEndTimerName(time.getKey());
            }

            // advance
            if (curInterval == null) {
                curInterval = new TimeInterval(timerStart, timerEnd);
                curInterval.setStartTimerName(time.getKey());
                curInterval.setEndTimerName(time.getKey());
            }
        }

        // Always non-null here because the list is non-empty, so coveredIntervals holds at least
        // one interval.
        coveredIntervals.add(curInterval);
        // Gaps up to the threshold were merged into intervals, so they count toward this total as
        // work done.
        output.append(String.format("\n\n-----\nAggregate work done: %.2f ms\n\n",
                getTotalWorkDoneNanos(coveredIntervals) / 1.0E6));

        output.append("Gaps In Timer Coverage\n");
        // we're finished with the intervals! Calculate the intervals during which not work was being done
        TimeInterval lastInterval = null;
        for (TimeInterval nextInterval : coveredIntervals) {
            if (lastInterval != null) {
                // Gaps are stored relative to the page start, not as absolute nanoTime values.
                // Because of the merging, every gap between consecutive intervals exceeds the
                // threshold.
                TimeInterval noCoverageInterval = new TimeInterval(lastInterval.getEnd() - pageStartTimeNanos,
                        nextInterval.getStart() - pageStartTimeNanos);
                noCoverageInterval.setStartTimerName(lastInterval.getEndTimerName());
                noCoverageInterval.setEndTimerName(nextInterval.getStartTimerName());

                logGap(output, noCoverageInterval);
            } else {
                // if there's a gap at the start of the page load operation, then we haven't yet started running
                // timers on that interval, so label it as such.
                TimeInterval noCoverageInterval = new TimeInterval( 0, nextInterval.getStart()
                        - pageStartTimeNanos);
                noCoverageInterval.setStartTimerName("START_OF_REQUEST");
                noCoverageInterval.setEndTimerName(nextInterval.getStartTimerName());

                logGap(output, noCoverageInterval);
            }
            lastInterval = nextInterval;

        }

        // if there is uncovered time at the end of the page load cycle, indicate that.
        TimeInterval noCoverageInterval = new TimeInterval(lastInterval.getEnd() - pageStartTimeNanos,
                pageEndTimeNanos - pageStartTimeNanos);
        noCoverageInterval.setStartTimerName(lastInterval.getEndTimerName());
        noCoverageInterval.setEndTimerName("END_OF_REQUEST");
        logGap(output, noCoverageInterval);
    }

    /**
     * loops across time intervals and adds up their lengths in order to calculate aggregate work done.
     */
    private static long getTotalWorkDoneNanos(ArrayList<TimeInterval> coveredIntervals) {
        long totalNanos = 0;
        for (TimeInterval interval : coveredIntervals) {
            totalNanos += interval.getEnd() - interval.getStart();
        }

        return totalNanos;
    }

    /**
     * Formats a gap between two timing intervals. Taken as arguments the start and end time of a region that
     * corresponds to a hole in our timing coverage and outputs the message in a human-readable string.
     */
    private static void logGap(final StringBuilder output, final TimeInterval noCoverageInterval) {
        // Converting to double keeps the millisecond offsets fractional when divided below.
        double start = noCoverageInterval.getStart();
        double end = noCoverageInterval.getEnd();

        output.append("\n");
        // The leading length is truncated to whole milliseconds, so 37.9 ms prints as 37, while
        // the offsets keep two decimals.
        output.append(String.format("%-5d  (%.2f - %.2f)\n", (int)((end - start) / 1.0E6),
                start / 1.0E6, end / 1.0E6));
        output.append("  - " + noCoverageInterval.getStartTimerName() + "\n");
        output.append("  - " + noCoverageInterval.getEndTimerName());
        output.append("\n");
    }

    /**
     * Log the load times of page resources like HTML, Javascript, etc.
     *
     * @param output a string builder for log output.
     * @param pageStartTimeNanos start time of the request
     * @param resourceLoads TimerMetrics captured for each resource
     */
    protected static void logResourceLoadStats(final StringBuilder output, final long pageStartTimeNanos,
            Map<String, TimerMeasurement> resourceLoads) {
        // With no resource loads, the whole section, including its header, is left out.
        if (resourceLoads == null || resourceLoads.size() == 0) {
            return;
        }

        output.append("\n=========================\n");
        output.append("Resource load times (duration)\n\n");

        // output the resource loads in chronological order of start time
        List<Map.Entry<String, TimerMeasurement>> sortedTimes = getTimersSortedByStartTime(
                resourceLoads, null);
        for (Map.Entry<String, TimerMeasurement> resourceLoad : sortedTimes) {
            String url = resourceLoad.getKey();
            TimerMeasurement timerMeasurement = resourceLoad.getValue();
            // Each line gives the start offset from the page start, then the duration, both in
            // milliseconds.
            output.append(String.format("%.2f (%.2f) %s\n",
                    (timerMeasurement.getStartNanos() - pageStartTimeNanos) / 1.0E6,
                        (timerMeasurement.getDurationNanos()) / 1.0E6, url));
        }
    }

    /**
     * Defines an interval [start, end] covered by page load work.
     */
    protected static class TimeInterval {

        private String endTimerName;
        private String startTimerName;
        private long start, end;

        public TimeInterval(long start, long end) {
            this.start = start;
            this.end = end;
        }

        public void setEnd(long end) {
            this.end = end;
        }

        public void setStartTimerName(String startTimerName) {
            this.startTimerName = startTimerName;
        }

        public void setEndTimerName(String endTimerName) {
            this.endTimerName = endTimerName;
        }

        public long getStart() {
            return start;
        }

        public long getEnd() {
            return end;
        }

        public String getStartTimerName() {
            return startTimerName;
        }

        public String getEndTimerName() {
            return endTimerName;
        }
    }

    /**
     * Compares timer data by, well, start time.
     */
    public static class StartTimeComparator implements Serializable,
            Comparator<Map.Entry<String, TimerMeasurement>> {

        @Override
        public int compare(Map.Entry<String, TimerMeasurement> one, Map.Entry<String, TimerMeasurement> two) {
            // Ascending by start. Comparing Long values avoids the overflow a subtraction could
            // cause.
            return Long.valueOf(one.getValue().getStartNanos()).compareTo(
                    two.getValue().getStartNanos());
        }

    }

    /**
     * Compare timer data by duration.
     */
    public static class DurationComparator implements Serializable,
            Comparator<Map.Entry<String, TimerMeasurement>> {

        @Override
        public int compare(Map.Entry<String, TimerMeasurement> one, Map.Entry<String, TimerMeasurement> two) {
            // The arguments are swapped on purpose, which gives descending order by duration.
            return Long.valueOf(two.getValue().getDurationNanos()).compareTo(
                    one.getValue().getDurationNanos());
        }

    }
}
