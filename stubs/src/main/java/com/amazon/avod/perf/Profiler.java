// Stand-in for the video app's profiler: times traces and logs them; keeps the registered metrics.
package com.amazon.avod.perf;

import android.content.Context;

import com.amazon.avod.util.DLog;

import java.util.Collection;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

public final class Profiler {
    public static final int TRACE_LV_2 = 2;
    public static final int TRACE_LV_3 = 3;

    private static final Set<Object> REGISTERED_METRICS = new CopyOnWriteArraySet<Object>();

    public enum TraceLevel {
        INFO,
        DEBUG
    }

    private Profiler() {
    }

    public static void initialize() {
    }

    public static void initializeDCM(final Context context) {
    }

    public static void registerMetrics(final Collection<?> metrics) {
        REGISTERED_METRICS.addAll(metrics);
    }

    public static TraceKey beginTrace(final TraceLevel level, final String name) {
        return new TraceKey(name, System.nanoTime());
    }

    public static void endTrace(final TraceKey key) {
        DLog.devf("%s took %d us", key.mName, (System.nanoTime() - key.mStartNanos) / 1000);
    }
}
