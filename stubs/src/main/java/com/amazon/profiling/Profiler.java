// Stand-in for the maker's profiling library (com.amazon.profiling): opens and closes timed scopes,
// logging each scope's duration at verbose level and recording it as a timer of the page-metric
// tracker.
package com.amazon.profiling;

import android.util.Log;

import com.amazon.android.profiling.PageMetricTracker;

public final class Profiler {
    private static final String TAG = "Profiler";

    private Profiler() {
    }

    public static ProfilerScope scopeStart(String name) {
        return new ProfilerScope(name);
    }

    public static ProfilerScope methodScopeStart(Class<?> clazz, String method) {
        return new ProfilerScope(clazz.getSimpleName() + "." + method);
    }

    public static void scopeEnd(ProfilerScope scope) {
        if (scope == null) {
            return;
        }
        final long duration = System.nanoTime() - scope.start;
        PageMetricTracker.recordTimer(scope.name, scope.start, duration);
        if (Log.isLoggable(TAG, Log.VERBOSE)) {
            Log.v(TAG, scope.name + " " + duration / 1000000L + " ms");
        }
    }
}
