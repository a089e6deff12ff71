package com.amazon.mas.client.iap.datastore;

/**
 * Contains data representing row from dfat events table.
 *
 */
public class DfatRow {
    private String json;
    private String eventId;

    /**
     * Arguments come eventId first, then json, unlike the field order.
     */
    public DfatRow(String eventId, String json) {
        this.json = json;
        this.eventId = eventId;
    }

    public String getJson() {
        return json;
    }

    public String getEventId() {
        return eventId;
    }

}
