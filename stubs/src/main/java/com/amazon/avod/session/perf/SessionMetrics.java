// Stand-in for the video app's session library: the session metrics it registers with the profiler.
package com.amazon.avod.session.perf;

import java.util.EnumSet;
import java.util.Set;

public enum SessionMetrics {
    RETRIEVE_SESSION_ID;

    public static final Set<SessionMetrics> METRICS = EnumSet.allOf(SessionMetrics.class);
}
