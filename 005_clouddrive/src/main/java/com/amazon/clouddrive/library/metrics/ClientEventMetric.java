/*
 * Holds one client event record (what happened, on which page, how many times, file details and a
 * status) and turns it into a JSON object keyed by the names in ClientMetric. The constructor
 * fills the time range, naming, count and file fields but leaves sessionId, clientId and
 * customerId null, so callers set those through the setters before calling getMetricAsJson. The
 * increment methods let one instance total up repeated events before it is serialized.
 */
package com.amazon.clouddrive.library.metrics;

import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Contains event metric data for sending to the web.
 * This item is to track things like 
 *  what users do
 *  counters
 *  timing events
 */
public class ClientEventMetric extends ClientMetric {
    
    private static final String TAG = ClientEventMetric.class.getSimpleName();

    private String status;

    private String pageName;

    /**
     * Stays null unless setCustomerId is called, since the constructor does not take it.
     */
    private String customerId = null;

    private String eventTag;

    private int eventCount;

    private String fileExtension;

    private long fileSizeBytes;
    
    private long fileDuration;

    public String getStatus() {
        return status;
    }

    public String getSessionId() {
        return sessionId;
    }

    public void setCustomerId(String customerId) {
        this.customerId = customerId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public void setClientId(String clientId) {
        this.clientId = clientId;
    }

    /**
     * Replaces the end time given to the constructor.
     */
    public void setEndDateUtc(String endDateUtc) {
        this.endDateUtc = endDateUtc;
    }

    /**
     * Increments the recorded event count by the specified value.
     * 
     * @param incrementBy
     */
    public void incrementCount(int incrementBy) {
        // Adds to the running total, so a metric built with a count of 2 and then incremented by 3
        // reports 5; a negative argument lowers it, and int overflow wraps silently.
        this.eventCount += incrementBy;
    }

    /**
     * Increments the recorded file size by the specified value.
     * 
     * @param fileSize
     */
    public void incrementFileSizeBytes(long fileSize) {
        this.fileSizeBytes += fileSize;
    }
    
    /**
     * Increments the recorded file duration by the specified value.
     * 
     * @param fileDuration
     */
    public void incrementFileDuration(long fileDuration) {
        this.fileDuration += fileDuration;
    }

    public ClientEventMetric(String startDateUtc, String endDateUtc, String eventName,
            String pageName, String eventTag, int eventCount,
            String fileExtension, long fileSizeBytes, long fileDuration, String status) {
        // Session and client ids start null and are supplied later through setSessionId and
        // setClientId.
        this.sessionId = null;
        this.startDateUtc = startDateUtc;
        this.endDateUtc = endDateUtc;
        this.clientId = null;
        this.eventName = eventName;
        this.pageName = pageName;
        this.eventTag = eventTag;
        this.eventCount = eventCount;
        this.fileExtension = fileExtension;
        this.fileSizeBytes = fileSizeBytes;
        this.fileDuration = fileDuration;
        this.status = status;
    }

    @Override
    public JSONObject getMetricAsJson() {
        JSONObject json = new JSONObject();
        try {
            // Android's JSONObject removes the key when the value is null, so unset fields such as
            // a null customerId are left out of the JSON rather than written as null.
            json.put(JSON_CUSTOMER_ID, customerId);
            json.put(JSON_SESSION_ID, sessionId);
            json.put(JSON_START_DATETIME_UTC, startDateUtc);
            json.put(JSON_END_DATETIME_UTC, endDateUtc);
            json.put(JSON_CLIENT_ID, clientId);
            json.put(JSON_EVENT_NAME, eventName);
            json.put(JSON_PAGE_NAME, pageName);
            json.put(JSON_EVENT_TAG, eventTag);
            json.put(JSON_EVENT_COUNT, eventCount);
            json.put(JSON_FILE_EXTENSION, fileExtension);
            json.put(JSON_FILE_SIZE_BYTES, fileSizeBytes);
            json.put(JSON_FILE_DURATION, fileDuration);
            json.put(JSON_STATUS, status);
        } catch (JSONException e) {
            // On failure the object is still returned, holding the keys written before the
            // exception.
            Log.e(TAG, "Failed to write metric as JSON", e);
        }
        return json;
    }

    @Override
    public String getMetricName() {
        return eventName;
    }
}
