// Stand-in for the maker's profiling library (com.amazon.profiling): opens and closes timed scopes,
// logging each scope's duration at verbose level.
package com.amazon.profiling;

import android.util.Log;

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
        if (scope != null && Log.isLoggable(TAG, Log.VERBOSE)) {
            Log.v(TAG, scope.name + " " + (System.nanoTime() - scope.start) / 1000000L + " ms");
        }
    }
}
