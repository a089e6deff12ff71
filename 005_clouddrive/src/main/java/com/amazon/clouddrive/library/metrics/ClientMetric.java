/*
 * Defines the common shape of metrics sent to the server: shared JSON key names, the session, time
 * range, event name and client id fields, and the two methods each subclass implements. Subclasses
 * fill the protected fields in their constructors or setters and decide in getMetricAsJson which
 * keys they write.
 */
package com.amazon.clouddrive.library.metrics;

import org.json.JSONObject;

public abstract class ClientMetric {

    /**
     * Key names for the JSON each subclass builds; each subclass writes only the subset that fits
     * its record.
     */
    protected static final String JSON_CLIENT_VERSION = "CLIENT_VERSION";
    protected static final String JSON_CLIENT_TAG = "CLIENT_TAG";
    protected static final String JSON_DEVICE_PLATFORM = "DEVICE_PLATFORM";
    protected static final String JSON_DEVICE_VERSION = "DEVICE_VERSION";
    protected static final String JSON_DEVICE_MODEL = "DEVICE_MODEL";
    protected static final String JSON_DEVICE_SERIAL_NUMBER = "DEVICE_SERIAL_NUMBER";
    protected static final String JSON_EVENT_NAME = "EVENT_NAME";
    protected static final String JSON_EVENT_TAG = "EVENT_TAG";
    protected static final String JSON_EVENT_COUNT = "EVENT_COUNT";
    protected static final String JSON_PAGE_NAME = "PAGE_NAME";
    protected static final String JSON_FILE_EXTENSION = "FILE_EXTENSION";
    protected static final String JSON_FILE_SIZE_BYTES = "FILE_SIZE_BYTES";
    protected static final String JSON_FILE_DURATION = "FILE_DURATION";
    protected static final String JSON_STATUS = "STATUS";
    protected static final String JSON_CLIENT_ID = "CLIENT_ID";
    protected static final String JSON_SESSION_ID = "SESSION_ID";
    protected static final String JSON_CUSTOMER_ID = "CUSTOMER_ID";
    protected static final String JSON_START_DATETIME_UTC = "START_DATETIME_UTC";
    protected static final String JSON_END_DATETIME_UTC = "END_DATETIME_UTC";
    
    /**
     * These fields have no initial values, so each stays null until a subclass assigns it.
     */
    protected String sessionId;
    protected String startDateUtc;
    protected String endDateUtc;
    protected String eventName;
    protected String clientId;

    /**
     * Get the metric name
     * 
     * @return The metric name
     */
    public abstract String getMetricName();

    /**
     * Convert the metric to a JSON object for sending to the server
     * 
     * @return JSONObject with all fields
     */
    public abstract JSONObject getMetricAsJson();
}
