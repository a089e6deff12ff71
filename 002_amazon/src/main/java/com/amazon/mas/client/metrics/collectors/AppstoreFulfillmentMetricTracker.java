/*
 * Times a flow from start to completion, leaving out the spans between pause and resume events,
 * and records a Success, Failure, Cancelled or Timeout metric through the inherited tracker.
 * receivedMetric dispatches each record by its "Name" and stamps it with "device.systemTime".
 * start stores the start time in the superclass. pause and complete add the time since the start
 * or latest resume to a running active duration, and resume marks where the next active span
 * begins. Pause, resume and duration state live either in single fields or in maps keyed by a
 * per-record value; every accessor picks between them the same way, and invalidateRecord clears
 * all of it when a flow ends.
 */
package com.amazon.mas.client.metrics.collectors;

import com.amazon.mcc.record.PropertyMap;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public class AppstoreFulfillmentMetricTracker extends AppStoreMetricTracker {
/**
 * Extends from {@link AppStoreMetricTracker}.
 * Adds functionality to handle pause, resume events on top of what {@link AppStoreMetricTracker} is doing
 */

    private Long lastPauseTime = null;
    /**
     * These single fields hold state only when neither the tracker nor the record names a
     * differentiating property; otherwise the maps below hold it, keyed by that property's value
     * in the record.
     */
    private Long lastResumeTime = null;
    private Long activeTimeDuration = null;
    private final Map<String, Long> eventPauseTimes = new HashMap<String, Long>();
    private final Map<String, Long> eventResumeTimes = new HashMap<String, Long>();
    /**
     * Summed milliseconds of active time per key; an entry is absent until the first pause or
     * completion adds a span.
     */
    private final Map<String, Long> eventActiveTimeDuration = new HashMap<String, Long>();
    private final String pauseId;
    private final String resumeId;

    public AppstoreFulfillmentMetricTracker(final String metricName,
                                final String initiatorId,
                                final String completeId,
                                final String failureId,
                                final String pauseId,
                                final String resumeId,
                                final String[] cancelers,
                                final int timeOutMs,
                                final String differentiatingPropertyId) {

        super(metricName, initiatorId, completeId, failureId, cancelers, timeOutMs, differentiatingPropertyId);
        this.pauseId = pauseId;
        this.resumeId = resumeId;
    }




    @Override
    public synchronized void receivedMetric(PropertyMap metric) {
        String name = metric.getAsClass(String.class, "Name");
        Long recordTime = metric.getAsClass(Long.class, "device.systemTime");
        // Records without a name are ignored; a name equal to several ids takes the first branch
        // in this order, so the initiator wins over complete, pause and the rest.
        if (name != null ) {
            if (name.equals(getInitiatorId())) {
                start(metric, recordTime);
            } else if (name.equals(getCompleteId())) {
                complete(metric, recordTime);
            } else if (name.equals(pauseId)) {
                pause(metric, recordTime);
            } else if (name.equals(resumeId)) {
                resume(metric, recordTime);
            } else if (name.equals(getFailureId())) {
                fail(metric, recordTime);
            } else if (getCancelers().contains(name)) {
                cancel(metric, recordTime);
            }

        }
    }

    /**
     * Cancelled reports the full wall time since start, paused spans included, and is skipped when
     * no start was seen; the state is cleared either way.
     */
    private void cancel(final PropertyMap metric, final Long recordTime) {
        Long startTime = getStartTime(metric);
        if (startTime != null) {
            recordMetric(getMetricName() + ".Cancelled", (recordTime - startTime), TimeUnit.MILLISECONDS, metric);
        }
        invalidateRecord(metric);
    }

    private void fail(final PropertyMap metric, final Long recordTime) {
        Long startTime = getStartTime(metric);
        if (startTime != null) {
            recordMetric(getMetricName() + ".Failure", (recordTime - startTime), TimeUnit.MILLISECONDS, metric);
        }
        invalidateRecord(metric);
    }

    /**
     * A resume counts only after a start and inside the timeout window measured from the start,
     * not from the resume; one at or before the start is ignored, and one past the window ends the
     * flow as a timeout.
     */
    private void resume(final PropertyMap metric, final Long recordTime) {
        Long startTime = getStartTime(metric);
        if (startTime != null && recordTime > startTime) {
            // Example: with start 1000 and timeout 5000, a resume at 5999 is stored and one at
            // 6000 times out.
            if (startTime + getTimeOutMs() > recordTime) {
                setLastResumeTime(recordTime, metric);
            } else {
                timeout(metric);
            }
        }
    }

    /**
     * The span since the start or latest resume is added before the pause time is stored; a second
     * pause with no resume in between adds nothing, because setActiveTimeDuration then sees a
     * pause after the span began.
     */
    private void pause(final PropertyMap metric, final Long recordTime) {
        Long startTime = getStartTime(metric);
        if ((startTime != null) && (recordTime > startTime)) {
            if ((startTime + getTimeOutMs()) > recordTime) {
                setActiveTimeDuration(recordTime, metric);
                setLastPauseTime(recordTime, metric);
            } else {
                timeout(metric);
            }
        }
    }

    /**
     * Success reports only active time; a completion with no start, or at or before the start, is
     * dropped with state cleared, and one at or past start plus timeout becomes a Timeout.
     */
    private void complete(final PropertyMap metric, final Long recordTime) {
        Long startTime = getStartTime(metric);
        if (startTime != null && startTime < recordTime) {
            if (startTime + getTimeOutMs() > recordTime) {
                // Worked example: start 1000, pause 1300 adds 300, resume 2000, complete 2500 adds
                // 500, so Success reports 800 ms.
                setActiveTimeDuration(recordTime, metric);
                recordMetric(getMetricName() + ".Success", getActiveTimeDuration(metric), TimeUnit.MILLISECONDS, metric);
                invalidateRecord(metric);
            } else {
                timeout(metric);
            }
        } else {
            invalidateRecord(metric);
        }
    }

    private void start(PropertyMap metric, Long recordTime) {
        // Only the start time is set here; pause, resume and duration entries for the same key
        // stay as they are until invalidateRecord runs.
        super.setStartTime( recordTime, metric);
    }

    private void timeout(PropertyMap metric) {
        // Timeout uses the overload without a duration, so no elapsed time is reported for it.
        recordMetric(getMetricName() + ".Timeout", metric);
        invalidateRecord(metric);
    }

    /**
     * The key is resolved from the record passed in, so that record must carry the same
     * differentiating value as the one that started the flow for the right entries to be removed.
     */
    void invalidateRecord(PropertyMap metric) {
        clearStartTime(metric);
        clearActiveTimeDuration(metric);
        clearLastResumeTime(metric);
        clearLastPauseTime(metric);
    }

    private void clearLastPauseTime(PropertyMap metric) {
        // A "differentiator" entry in the record overrides the tracker's property name; the single
        // field is used only when both are null.
        String differentiatingPropertyNameOverride = (String) metric.get("differentiator");

        if (super.getDifferentiatingPropertyName() == null && differentiatingPropertyNameOverride == null) {
            lastPauseTime = null;
        } else {
            if (differentiatingPropertyNameOverride == null) {
                differentiatingPropertyNameOverride = super.getDifferentiatingPropertyName();
            }
            String property = (String) metric.get(differentiatingPropertyNameOverride);
            // A record lacking a value for the key property leaves the map unchanged.
            if (property != null)
                eventPauseTimes.remove(property);

        }
    }

    /**
     * Remove the last resume time to indicate that no resume was received after the last start
     */
    private void clearLastResumeTime(PropertyMap metric) {
        String differentiatingPropertyNameOverride = (String) metric.get("differentiator");


        if (super.getDifferentiatingPropertyName() == null
                && differentiatingPropertyNameOverride == null) {
            lastResumeTime = null;
        }
        else {
            if (differentiatingPropertyNameOverride==null){
                differentiatingPropertyNameOverride = super.getDifferentiatingPropertyName();
            }
            String property = (String) metric.get(differentiatingPropertyNameOverride);
            if (property != null)
                eventResumeTimes.remove(property);
        }
    }

    private Long getLastPauseTime(PropertyMap metric) {
        String differentiatingPropertyNameOverride = (String) metric.get("differentiator");

        Long lastPauseTime;
        if (super.getDifferentiatingPropertyName() == null && differentiatingPropertyNameOverride == null) {
            lastPauseTime = this.lastPauseTime;
        } else {
            if (differentiatingPropertyNameOverride == null) {
                differentiatingPropertyNameOverride = super.getDifferentiatingPropertyName();
            }
            String property = (String) metric.get(differentiatingPropertyNameOverride);

            // With a null key the map lookup returns null, which callers read as no pause.
            lastPauseTime = eventPauseTimes.get(property);
        }
        return lastPauseTime;
    }

    private void  setLastPauseTime(Long pauseTime, PropertyMap metric) {
        String differentiatingPropertyNameOverride = (String) metric.get("differentiator");

        if (super.getDifferentiatingPropertyName() == null && differentiatingPropertyNameOverride == null) {
            lastPauseTime = pauseTime;
        } else {
            if (differentiatingPropertyNameOverride == null) {
                differentiatingPropertyNameOverride = super.getDifferentiatingPropertyName();
            }
            String property = (String) metric.get(differentiatingPropertyNameOverride);
            // As in the other setters, a record with no value for the key property is not stored.
            if (property != null)
                eventPauseTimes.put(property, pauseTime);
        }
    }

    /**
     * Retrieve the last resume time or null if no resume was received after the last start
     */
    private Long getLastResumeTime(PropertyMap metric) {
        String differentiatingPropertyNameOverride = (String) metric.get("differentiator");

        Long lastResumeTime;
        if (super.getDifferentiatingPropertyName() == null && differentiatingPropertyNameOverride == null) {
            lastResumeTime = this.lastResumeTime;
        } else {
            if (differentiatingPropertyNameOverride == null) {
                differentiatingPropertyNameOverride = super.getDifferentiatingPropertyName();
            }
            String property = (String) metric.get(differentiatingPropertyNameOverride);

            lastResumeTime = eventResumeTimes.get(property);
        }
        return lastResumeTime;
    }

    /**
     * Remember the last resume time for use at completion or pause
     */
    private void setLastResumeTime(Long resumeTime, PropertyMap metric) {
        String differentiatingPropertyNameOverride = (String) metric.get("differentiator");

        if (super.getDifferentiatingPropertyName() == null && differentiatingPropertyNameOverride == null) {
            lastResumeTime = resumeTime;
        } else {
            if (differentiatingPropertyNameOverride == null) {
                differentiatingPropertyNameOverride = super.getDifferentiatingPropertyName();
            }
            String property = (String) metric.get(differentiatingPropertyNameOverride);
            if (property != null)
                eventResumeTimes.put(property, resumeTime);
        }
    }

    /**
     * Picks where the current active span began: the latest resume if it is later than the start,
     * else the start; null when no start is recorded, in which case setActiveTimeDuration adds
     * nothing.
     */
    private Long getStartOrLatestResumeTime(PropertyMap metric) {
        Long startTime = getStartTime(metric);
        Long resumeTime = getLastResumeTime(metric);
        if (startTime != null) {
            if (resumeTime != null && resumeTime > startTime) {
                // There have been resumes
                startTime = resumeTime;
            } // else - no resumes since last start
        } else {
            startTime = null; // no start since the record was last invalidated
        }
        return startTime;
    }

    private Long getActiveTimeDuration(PropertyMap metric) {
        String differentiatingPropertyNameOverride = (String) metric.get("differentiator");

        Long activeTimeDuration;
        if (super.getDifferentiatingPropertyName() == null && differentiatingPropertyNameOverride == null) {
            activeTimeDuration = this.activeTimeDuration;
        } else {
            if (differentiatingPropertyNameOverride == null) {
                differentiatingPropertyNameOverride = super.getDifferentiatingPropertyName();
            }
            String property = (String) metric.get(differentiatingPropertyNameOverride);

            // In keyed mode a missing key or entry reads as 0, while the single field can still be
            // null before any span is added.
            activeTimeDuration = (property != null && eventActiveTimeDuration.get(property) != null) ?
                    eventActiveTimeDuration.get(property) : 0;
        }
        return activeTimeDuration;
    }

    private void setActiveTimeDuration(Long recordTime, PropertyMap metric) {
        // A start or resume time were received. Calculate how much time has elapsed so far.
        Long startActiveTime = getStartOrLatestResumeTime(metric);
        // A pause later than the span's start means the flow is already paused, so the time since
        // then is not active and nothing is added.
        if (startActiveTime != null) {
            // No pause was issued since this start or resume. Calculate the active time so far
            if (getLastPauseTime(metric) == null || getLastPauseTime(metric) <= startActiveTime) {
                // time from start to this event is the duration of this active period
                long newActiveTimeDuration = recordTime - startActiveTime;
                // add this period to the overall active duration for this event
                String differentiatingPropertyNameOverride = (String) metric.get("differentiator");

                // Example: a stored total of 300 plus a new span of 500 stores 800.
                if (super.getDifferentiatingPropertyName() == null && differentiatingPropertyNameOverride == null) {
                    activeTimeDuration = calculateActiveTimeDuarion(getActiveTimeDuration(metric),newActiveTimeDuration);
                } else {
                    if (differentiatingPropertyNameOverride == null) {
                        differentiatingPropertyNameOverride = super.getDifferentiatingPropertyName();
                    }
                    String property = (String) metric.get(differentiatingPropertyNameOverride);
                    if (property != null)
                        eventActiveTimeDuration.put(property, calculateActiveTimeDuarion(eventActiveTimeDuration.get(property),newActiveTimeDuration));

                }
            }
        }
    }

    /**
     * A null total means no span has been added yet, so the new span becomes the total.
     */
    private Long calculateActiveTimeDuarion(Long currentActiveTimeDuration, long newActiveTimeDuration) {
        if (currentActiveTimeDuration == null)
            return newActiveTimeDuration;
        else return currentActiveTimeDuration + newActiveTimeDuration;
    }

    private void clearActiveTimeDuration(PropertyMap metric) {
        String differentiatingPropertyNameOverride = (String) metric.get("differentiator");

        if (super.getDifferentiatingPropertyName() == null && differentiatingPropertyNameOverride == null) {
            activeTimeDuration = null;
        } else {
            if (differentiatingPropertyNameOverride == null) {
                differentiatingPropertyNameOverride = super.getDifferentiatingPropertyName();
            }
            String property = (String) metric.get(differentiatingPropertyNameOverride);
            if (property != null)
                eventActiveTimeDuration.remove(property);
        }
    }

    /**
     * Accessors for the pause and resume event names this tracker matches on.
     */
    protected String getPauseId() { return pauseId; }
    protected String getResumeId() { return resumeId; }

}
