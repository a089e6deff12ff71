// Stand-in for the maker's page profiling library (com.amazon.android.profiling): hands out the metrics
// gathered since the last call and starts a new page.
package com.amazon.android.profiling;

public final class PageMetricTracker {
    private static PageMetrics current = new PageMetrics(System.nanoTime());

    private PageMetricTracker() {
    }

    public static synchronized PageMetrics getAndResetMetrics() {
        final PageMetrics metrics = current;
        current = new PageMetrics(System.nanoTime());
        return metrics;
    }
}
