/*
 * Callback that ActiveMetrics.close invokes for each closed metrics object it queues.
 */
package com.amazon.mas.client.metrics.capture;

import android.content.Context;

public interface MetricsClosedNotifier
{
    public void handleClosedMetrics(Context context, OperationMetrics metrics);
}
