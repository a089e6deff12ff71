// Stand-in for the video app's service metrics collector: a plain stand-in; it sends no metrics.
package com.amazon.avod.metrics;

import android.content.Context;

public class DcmDcpCompatibleServiceMetricsCollector {
    private static final DcmDcpCompatibleServiceMetricsCollector INSTANCE = new DcmDcpCompatibleServiceMetricsCollector();

    public static DcmDcpCompatibleServiceMetricsCollector getInstance() {
        return INSTANCE;
    }

    public void initialize(final Context context) {
    }
}
