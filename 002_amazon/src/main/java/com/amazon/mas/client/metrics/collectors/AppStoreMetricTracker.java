/*
 * Turns a stream of named event records into timing metrics. receivedMetric reads each record's
 * "Name" and "device.systemTime". An initiator event stores a start time. A complete, failure or
 * canceler event looks up that start, logs a Success (with duration) or Timeout, a Failure or a
 * Cancelled metric through RecordLogger, and then clears the start. Start times live either in a
 * single field or in a map keyed by a record's differentiating property value, and setStartTime,
 * getStartTime and clearStartTime all choose between the two in the same way. Events that match no
 * configured id are ignored.
 */
package com.amazon.mas.client.metrics.collectors;

import com.amazon.logging.Logger;
import com.amazon.mas.client.metrics.records.MetricRecord;
import com.amazon.mcc.record.PropertyMap;
import com.amazon.mcc.record.android.DeviceContext;
import com.amazon.mcc.record.android.RecordLogger;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * Tracks metrics that can have multiple concurrent or overlapping executions.
 * Allows for tracking when an action/event starts and when it stops to calculate a length of time.
 * Allows for specifying different pairings of metrics, IE - which start request is tied to which end request
 * when there can be multiple start and end requests being made
 */

public class AppStoreMetricTracker {
    private static final Logger LOG = Logger.getLogger(AppStoreMetricTracker.class);

    private RecordLogger log;
    private String metricName;
    private final String initiatorId;
    private final String completeId;
    private final String failureId;
    /**
     * These are the event names that end a tracked action as cancelled. The constructor needs a
     * non-null array; an empty array means no cancel events.
     */
    private final HashSet<String> cancelers;
    private final int timeOutMs;

    // Without a differentiating property a single start time is tracked.
    // With one (from the constructor or the "differentiator" property of a record), start times
    // are kept per value of that property, so concurrent events can be paired up.
    private Long startTime;
    private final Map<String, Long> eventStartTimes;
    private String differentiatingPropertyName;

    public AppStoreMetricTracker(String metricName, String initiatorId, String completeId, String failureId,
            String[] cancelers,
            int timeOutMs, String differentiatingPropertyId) {
        startTime = null;
        this.log = new RecordLogger(new DeviceContext());
        eventStartTimes = new HashMap<String, Long>();
        this.metricName = metricName;
        this.initiatorId = initiatorId;
        this.completeId = completeId;
        this.failureId = failureId;
        this.cancelers = new HashSet<String>(Arrays.asList(cancelers));
        this.timeOutMs = timeOutMs;
        setDifferentiatingPropertyName(differentiatingPropertyId);
    }

    public AppStoreMetricTracker(String metricName, String initiatorId, String completeId, String failureId,
            String[] cancelers,
            int timeOutMs) {
        this(metricName, initiatorId, completeId, failureId, cancelers, timeOutMs, null);
    }

    /**
     * The method is synchronized because the start-time field and map are shared across calls. A
     * second initiator event before any end simply overwrites the stored start.
     */
    public synchronized void receivedMetric(PropertyMap record) {
        String eventId = (String) record.getAsClass(String.class, "Name");
        Long timeStamp = (Long) record.getAsClass(Long.class, "device.systemTime");
        LOG.d("timestamp for event: " + eventId + " " + timeStamp);
        if (initiatorId.equals(eventId)) {
            LOG.d("start timestamp for " + metricName + " " + timeStamp);
            setStartTime(timeStamp, record);
        } else if (completeId.equals(eventId)) {
            Long startTime = getStartTime(record);
            // Example: start 1000, timeOutMs 5000. A completion at 3000 gives Success with 2000
            // ms. A completion at 7000 fails the check 6000 > 7000 and gives Timeout with no
            // duration, and a completion at exactly 6000 is also a Timeout. A completion at or
            // before 1000 records nothing.
            if (startTime != null && startTime < timeStamp) {
                if (startTime + timeOutMs > timeStamp) {
                    LOG.d("end timestamp for " + metricName + " " + timeStamp);
                    recordMetric(metricName + ".Success", timeStamp - startTime, TimeUnit.MILLISECONDS, record);
                } else {
                    LOG.d("timeout timestamp for " + metricName + " " + timeStamp);
                    recordMetric(metricName + ".Timeout", record);
                }
            }
            // The start is cleared even when nothing was recorded, so a stale start can't be
            // paired with a later completion.
            clearStartTime(record);
        } else if (failureId.equals(eventId)) {
            Long startTime = getStartTime(record);
            if (startTime != null) {
                LOG.d("failure timestamp for " + metricName + " " + timeStamp);
                // Unlike completion, a failure is recorded with its duration without any timeout
                // or ordering check. Cancellation below works the same way.
                recordMetric(metricName + ".Failure", timeStamp - startTime, TimeUnit.MILLISECONDS, record);
            }
            clearStartTime(record);
        } else if (cancelers.contains(eventId)) {
            Long startTime = getStartTime(record);
            if (startTime != null) {
                LOG.d("cancel timestamp for " + metricName + " " + timeStamp);
                recordMetric(metricName + ".Cancelled", timeStamp - startTime, TimeUnit.MILLISECONDS, record);
            }
            clearStartTime(record);
        }
    }

    /**
     * The record is wrapped in a MetricRecord together with the source record and passed to the
     * RecordLogger created in the constructor.
     */
    protected void recordMetric(String aMetricName, long duration, TimeUnit unit, PropertyMap record) {
        MetricRecord metricRecord = new MetricRecord(aMetricName, duration, unit, record);
        log.record(metricRecord);
    }

    protected void recordMetric(String aMetricName, PropertyMap record) {
        MetricRecord metricRecord = new MetricRecord(aMetricName, record);
        log.record(metricRecord);
    }

    /**
     * The record's own "differentiator" entry, when present, overrides the configured property
     * name. Example: configured name "pkg" and no override, with the record's pkg set to "a",
     * stores the start under key "a". If the resolved property is missing from the record, the
     * start is not stored at all.
     */
    protected void setStartTime(Long aStartTime, PropertyMap record) {
        String differentiatingPropertyNameOverride = (String) record
                .get("differentiator");
        if (getDifferentiatingPropertyName() == null && differentiatingPropertyNameOverride == null) {
            startTime = aStartTime;
        } else {
            if (differentiatingPropertyNameOverride == null) {
                differentiatingPropertyNameOverride = getDifferentiatingPropertyName();
            }
            String differentiatingPropertyValue = (String) record.get(differentiatingPropertyNameOverride);
            if (differentiatingPropertyValue != null) {
                eventStartTimes.put(differentiatingPropertyValue, aStartTime);
            }
        }
    }

    protected Long getStartTime(PropertyMap record) {
        Long result;
        String differentiatingPropertyNameOverride = (String) record
                .get("differentiator");
        // The same resolution as setStartTime is used. When the record lacks the differentiating
        // value, the map lookup uses a null key, finds nothing and returns null, so receivedMetric
        // records no metric.
        if (getDifferentiatingPropertyName() == null && differentiatingPropertyNameOverride == null) {
            result = startTime;
        } else {
            if (differentiatingPropertyNameOverride == null) {
                differentiatingPropertyNameOverride = getDifferentiatingPropertyName();
            }
            String differentiatingPropertyValue = (String) record.get(differentiatingPropertyNameOverride);
            result = eventStartTimes.get(differentiatingPropertyValue);
        }
        return result;
    }

    protected String getDifferentiatingPropertyName() {
        return differentiatingPropertyName;
    }

    protected void setDifferentiatingPropertyName(String differentiatingPropertyName) {
        this.differentiatingPropertyName = differentiatingPropertyName;
    }

    protected String getMetricName() {
        return metricName;
    }

    protected String getInitiatorId() {
        return initiatorId;
    }

    protected String getCompleteId() {
        return completeId;
    }

    protected String getFailureId() {
        return failureId;
    }

    protected HashSet<String> getCancelers() {
        return cancelers;
    }

    protected int getTimeOutMs() {
        return timeOutMs;
    }

    /**
     * This must resolve the key the same way as setStartTime, or the stored entry would stay in
     * the map and be paired with a later end event.
     */
    protected void clearStartTime(PropertyMap record) {
        String differentiatingPropertyNameOverride = (String) record
                .get("differentiator");
        if (getDifferentiatingPropertyName() == null && differentiatingPropertyNameOverride == null) {
            startTime = null;
        } else {
            if (differentiatingPropertyNameOverride == null) {
                differentiatingPropertyNameOverride = getDifferentiatingPropertyName();
            }
            String differentiatingPropertyValue = (String) record.get(differentiatingPropertyNameOverride);
            if (differentiatingPropertyValue != null) {
                eventStartTimes.remove(differentiatingPropertyValue);
            }
        }
    }
}
