package com.amazon.mas.client.iap.metric;

import com.amazon.assertion.Assert;

import java.util.concurrent.ConcurrentHashMap;

/**
 * Keeps track of the list of created but not reported IapMetrics.
 */
public class IapMetricTracker {

    /**
     * Holds builders between START and STOP, keyed by requestId plus metric type string. An entry
     * stays until removeMetric is called. The concurrent map allows lookups from several threads.
     */
    private final ConcurrentHashMap<String, IapMetricBuilder> metricMap =
            new ConcurrentHashMap<String, IapMetricBuilder>();

    /**
     * Create an entry for the mapping between and requestId, metricType pair and the corresponding
     * IapMetricBuilder object.
     * 
     * @param requestId the identifier of the logger. All IapMetricTypes logged by the
     *            same IapMetricLogger will have the same requestId
     * @param iapMetricType determines which type of metric will actually be logged
     * @return an IapMetricBuilder prepopulated with a requestId and metricType.
     */
    public synchronized IapMetricBuilder createMetric(String requestId, IapMetricType iapMetricType) {
        // A repeated START for the same key replaces the earlier builder, which is then lost. The
        // returned instance is the stored one, so later changes are visible to getMetric and
        // removeMetric.
        Assert.notEmpty("requestId", requestId);
        final String key = getKey(requestId, iapMetricType);

        final IapMetricBuilder iapMetricBuilder = new IapMetricBuilder();
        metricMap.put(key, iapMetricBuilder);

        return iapMetricBuilder.setRequestId(requestId).setType(iapMetricType.name());
    }

    /**
     * Find the IapMetricBuilder corresponding to a specific requestId and metricType
     * 
     * @param requestId the identifier of the logger. All IapMetricTypes logged by the
     *            same IapMetricLogger will have the same requestId
     * @param iapMetricType determines which type of metric will actually be logged
     * @return IapMetricBuilder identified by the mapping from requestId and iapMetricType
     */
    public IapMetricBuilder getMetric(String requestId, IapMetricType iapMetricType) {
        Assert.notEmpty("requestId", requestId);
        final String key = getKey(requestId, iapMetricType);
        // Returns null when no START registered this key.
        return metricMap.get(key);
    }

    /**
     * Remove the mapping between and requestId, metricType pair and the corresponding
     * IapMetricBuilder object.
     * 
     * @param requestId the identifier of the logger. All IapMetricTypes logged by the
     *            same IapMetricLogger will have the same requestId
     * @param iapMetricType determines which type of metric will actually be logged
     * @return IapMetricBuilder identified by the mapping from requestId and iapMetricType
     *            and removed from the map.
     */
    public IapMetricBuilder removeMetric(String requestId, IapMetricType iapMetricType) {
        Assert.notEmpty("requestId", requestId);
        final String key = getKey(requestId, iapMetricType);
        // After removal a second STOP for the same key gets null.
        return metricMap.remove(key);
    }

    /**
     * Internal method to be used as to calculate the key for the metricMap. The requestId and
     * metricType combination uniquely identifies the iapMetric in the metricMap.
     * 
     * @param requestId the identifier of the logger. All IapMetricTypes logged by the
     *            same IapMetricLogger will have the same requestId
     * @param iapMetricType determines which type of metric will actually be logged. 
     * @return the key to be used for the mapping in the metricMap.
     */
    private String getKey(String requestId, IapMetricType iapMetricType) {
        // The key is plain concatenation, e.g. requestId "abc" with metric type string "X" gives
        // "abcX".
        return requestId + iapMetricType.getMetricType();
    }
}
