/*
 * A general metric whose type string is given at construction, unlike ResponseTimeMetric's
 * constant type. It stores name, type, build, value, count, date and attributes, and copies dates
 * on the way in and out. toJSON writes one flat object with the value left unconverted and null
 * fields left out.
 */
package com.amazon.mas.client.metrics;

import com.amazon.assertion.Assert;

import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class SimpleMetric implements Metric {

    private final String name;

    private String build;

    private double value;

    private int count;

    private Date date;

    private final String type;

    private JSONObject attributes;

    public SimpleMetric(final String name, final String type) {
        // Defaults: no build, value and count zero, no date and an empty attribute object.
        this(name, type, null, 0d, 0, null, new JSONObject());
    }

    public SimpleMetric(final String name, final String type,
            final String build, final double value, final int count,
            final Date date, final JSONObject attributes) {
        // name and type are checked before assignment; build, date and attributes may be null.
        Assert.notNull("name", name);
        this.name = name;
        Assert.notNull("type", type);
        this.type = type;
        this.build = build;
        this.value = value;
        this.count = count;
        // Clones the date so the caller can change their Date object afterwards without affecting
        // this metric.
        if (date != null) {
            this.date = (Date) (date.clone());
        }
        else {
            this.date = null;
        }
        this.attributes = attributes;
    }

    @Override
    public String getName() {
        return name;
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
    public int getCount() {
        return count;
    }

    @Override
    public void setCount(int count) {
        this.count = count;
    }

    @Override
    public void setBuild(String build) {
        this.build = build;
    }

    @Override
    public Date getDate() {
        // Returns a clone so the stored date cannot be changed through the result; null while no
        // date is set.
        return date != null ? (Date) date.clone() : null;
    }

    @Override
    public void setDate(Date d) {
        // Clones the argument; a null d is not accepted here.
        this.date = (Date) d.clone();
    }

    @Override
    public String getType() {
        return type;
    }

    public JSONObject getAttributes() {
        return attributes;
    }

    @Override
    public void setAttributes(JSONObject attributes) {
        this.attributes = attributes;
    }

    /**
     * Streams out the metric in a Json format. Excludes fields with null values.
     */
    @Override
    public JSONObject toJSON() throws JSONException {
        final JSONObject out = new JSONObject();
        out.put("name", name);
        out.put("type", type);
        out.put("value", value);
        out.put("count", count);
        // putOpt skips null values. A metric from the short constructor therefore emits no build
        // or date key, but it does emit its empty attributes object.
        out.putOpt("build", build);
        out.putOpt("attributes", attributes);
        out.putOpt("date", date);

        return out;
    }

}
