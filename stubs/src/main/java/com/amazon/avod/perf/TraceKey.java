// Stand-in for the video app's profiler: the handle of one running trace.
package com.amazon.avod.perf;

public final class TraceKey {
    final String mName;
    final long mStartNanos;

    TraceKey(final String name, final long startNanos) {
        mName = name;
        mStartNanos = startNanos;
    }
}
