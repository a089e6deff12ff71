/*
 * Holds one timed measurement (name, build, count, capture date, free-form attributes and a value
 * in milliseconds) and renders it as a JSON object typed "logTimedEvent". Callers fill it through
 * the setters, then call toJSON, which nests getMetricAttributes under "attributes". That step
 * converts the value to seconds and the date to epoch milliseconds. setDate must run before
 * toJSON, because the date is read there without a null check.
 */
package com.amazon.mas.client.metrics;

import java.util.Date;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * ResponseTime is a specialized Metric type that logs response times.
 * The value is kept in milliseconds and reported in seconds.
 *
 */
public class ResponseTimeMetric implements Metric {

    /**
     * Create a ResponseTime instance.
     * @param fullName The name of the metric.
     */
    public ResponseTimeMetric(String fullName) {
        this.fullName = fullName;
    }
    
    @Override
    public String getName() {
        return this.fullName;
    }
    
    @Override
    public double getValue() {
        return value;
    }

    @Override
    public void setValue(double value) {
        this.value = value;
    }

    @Override
    public void setCount(int count) {
        this.count = count;
    }

    @Override
    public int getCount() {
        return count;
    }

    @Override
    public void setBuild(String build) {
        this.build = build;
    }

    public String getBuild() {
        return build;
    }
    
    @Override
    public Date getDate() {
        // Hands out a copy so callers cannot change the stored date; returns null until setDate
        // has run.
        return date == null ? null : new Date(date.getTime());
    }
    @Override
    public void setDate(Date d) {
        // Stores a copy of the argument, so later changes to the caller's Date do not reach this
        // metric; d must not be null.
        this.date = new Date(d.getTime());
    }

    @Override
    public String toString() {
        return "ResponseTimeMetric [fullName=" + fullName + ", build="
                + build + ", date=" + date + ", count=" + count + ", value="
                + value + ", attributes=" + attributes + "]";
    }
    
    /**
     * Return the type.
     * @see Metric#getType()
     */
    @Override
    public String getType() {
        // This is one of the four type strings ConvertMetricToMeasurement accepts, so a
        // response-time metric passes its type check.
        return "logTimedEvent";
    }

    @Override
    public JSONObject toJSON() throws JSONException {
        JSONObject attrJson = getMetricAttributes();
        return new JSONObject()
        .put("type", getType())
        .put("attributes", attrJson);
    }

    private JSONObject getMetricAttributes() throws JSONException {
        // Every standard field is stored as a string, and the value is divided by 1000: 1500 ms
        // becomes "1.5" and 250 ms becomes "0.25".
        final JSONObject attrJson = new JSONObject()
                .put("name", getName())
                .put("value", String.valueOf(getValue()/1000.0))
                .put("count", String.valueOf(getCount()))
                .put("build", getBuild())
                .put("metricTime", String.valueOf(getDate().getTime()));

        // Custom attributes are copied in by key after the standard fields, so a custom key such
        // as "name" replaces the standard entry.
        if (attributes != null) {
            Iterator keys = attributes.keys();
            while (keys.hasNext()) {
                String key = keys.next().toString();
                attrJson.put(key, attributes.getString(key));
            }
        }
        
        return attrJson;
    }
    
    @Override
    public void setAttributes(JSONObject attributes) {
        this.attributes = attributes;
    }
    
    public JSONObject getAttributes() {
        return attributes;
    }

    /**
     * Optional extra key/value pairs merged into the JSON; null means none are added.
     */
    private JSONObject attributes;
    private final String fullName;
    private String build;
    private int count; 
    private Date date; 
    private double value;
}
