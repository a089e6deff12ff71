// Stand-in for the maker's page profiling library (com.amazon.android.profiling): keeps the timers of
// the timed scopes that end (com.amazon.profiling.Profiler) as the current page's metrics, and hands
// out the metrics gathered since the last call, starting a new page. A page starts with its first
// timer, or is empty and starts when it is handed out.
package com.amazon.android.profiling;

public final class PageMetricTracker {
    private static PageMetrics current;

    private PageMetricTracker() {
    }

    /** Records a timer of the calling thread under its name in the current page. */
    public static synchronized void recordTimer(String name, long startNanos, long durationNanos) {
        if (current == null) {
            current = new PageMetrics(startNanos);
        }
        current.getTimers().put(name,
                new PageMetrics.TimerMeasurement(Thread.currentThread().getName(), startNanos, durationNanos));
    }

    public static synchronized PageMetrics getAndResetMetrics() {
        final PageMetrics metrics = current != null ? current : new PageMetrics(System.nanoTime());
        current = null;
        return metrics;
    }
}
