// Stand-in for the maker's page profiling library (com.amazon.android.profiling): the timers and
// resource loads measured for one page.
package com.amazon.android.profiling;

import java.util.HashMap;
import java.util.Map;

public class PageMetrics {
    private final long pageStartTime;
    private final Map<String, TimerMeasurement> timers = new HashMap<String, TimerMeasurement>();
    private final Map<String, TimerMeasurement> resourceLoads = new HashMap<String, TimerMeasurement>();

    public PageMetrics(long pageStartTime) {
        this.pageStartTime = pageStartTime;
    }

    public long getPageStartTime() {
        return pageStartTime;
    }

    public Map<String, TimerMeasurement> getTimers() {
        return timers;
    }

    public Map<String, TimerMeasurement> getResourceLoads() {
        return resourceLoads;
    }

    public static class TimerMeasurement {
        private final String threadName;
        private final long startNanos;
        private final long durationNanos;

        public TimerMeasurement(String threadName, long startNanos, long durationNanos) {
            this.threadName = threadName;
            this.startNanos = startNanos;
            this.durationNanos = durationNanos;
        }

        public String getThreadName() {
            return threadName;
        }

        public long getStartNanos() {
            return startNanos;
        }

        public long getDurationNanos() {
            return durationNanos;
        }
    }
}
