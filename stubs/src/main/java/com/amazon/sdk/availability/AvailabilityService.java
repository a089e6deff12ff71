// Stand-in for the maker's availability SDK (com.amazon.sdk.availability): counts the PMET counters the
// code increments, kept where a test can read them.
package com.amazon.sdk.availability;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public final class AvailabilityService {
    private static final Map<String, Long> COUNTS = new HashMap<String, Long>();

    private AvailabilityService() {
    }

    public static void incrementPmetCount(Context context, String name, long count) {
        synchronized (COUNTS) {
            final Long old = COUNTS.get(name);
            COUNTS.put(name, old == null ? count : old + count);
        }
    }

    public static long getPmetCount(String name) {
        synchronized (COUNTS) {
            final Long count = COUNTS.get(name);
            return count == null ? 0L : count;
        }
    }
}
