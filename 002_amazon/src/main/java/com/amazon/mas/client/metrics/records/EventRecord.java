/*
 * Builds an event record: the name goes to the base constructor, the type is then set to "Event",
 * and every entry of the map becomes a property.
 */
package com.amazon.mas.client.metrics.records;

import com.amazon.mcc.record.Record;

import java.util.Map;

/**
 * A {@link com.amazon.mcc.record.Record} class for AMETMM events.
 *
 */
public class EventRecord extends Record {

    public EventRecord(String type, Map<String, String> properties) {
        super(type);
        setType("Event");
        for (Map.Entry<String, String> property : properties.entrySet()) {
            setProperty(property.getKey(), property.getValue());
        }
    }
}
