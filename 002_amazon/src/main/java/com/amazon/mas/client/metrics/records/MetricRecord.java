package com.amazon.mas.client.metrics.records;

import com.amazon.mas.client.metrics.MetricAttributeConstants;
import com.amazon.mcc.record.PropertyMap;
import com.amazon.mcc.record.Record;

import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * MetricRecord provides properties that metrics needs
 * that the Android Metrics Collector libraries does not supply.
 * <p>
 * The properties added are the known metric attributes found in the given property map.
 */
public class MetricRecord extends Record {

    /**
     * Create a new MetricRecord of the given name
     * @param name the unique name of the record
     * @param propertyMap The property map to draw the metric's properties from.
     */
    public MetricRecord(String name, PropertyMap propertyMap) {
        super(name);
        // Only known metric attributes are copied; other keys in the map never reach the record.
        setProperties(propertyMap);
    }

    /**
     * Create a new MetricRecord of the given name
     * @param name the unique name of the record
     * @param startTime The time value passed to the underlying record.
     * @param startTimeUnit The time unit for the given time value.
     * @param propertyMap The property map to draw the metric's properties from.
     */
    public MetricRecord(String name, long startTime, TimeUnit startTimeUnit, PropertyMap propertyMap) {
        super(name, startTime, startTimeUnit);
        setProperties(propertyMap);
    }

    /**
     * Read attributes from the PropertyMap and add them to the outgoing MetricRecord
     * @param propertyMap the property map to set.
     */
    private void setProperties(PropertyMap propertyMap) {
        // Names not in this list are dropped, and a listed name missing from the map sets nothing.
        final List<String> attributeNames = MetricAttributeConstants.asList();
        for (String attr : attributeNames) {
            if (propertyMap.containsKey(attr)) {
                // The value is cast to String, so a listed attribute must hold a String.
                final String attrVal = (String) propertyMap.getAsClass(String.class, attr);
                setProperty(attr, attrVal);
            }
        }
    }
}
