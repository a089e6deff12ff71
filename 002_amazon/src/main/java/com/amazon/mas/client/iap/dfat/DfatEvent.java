/*
 * Holds one reportable event and renders it as JSON text. Instances come only from Builder, which
 * stamps a random UUID as event id and the current time at build, takes an origin tagged as a
 * request or receipt id, and collects key/value reporting attributes in order; toString produces
 * the JSON that the manager stores as a row.
 */
package com.amazon.mas.client.iap.dfat;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class DfatEvent {

    private String eventId;
    private String originId;
    private Date eventDate;
    private String customerId;
    private List<DfatReportingAttribute> reportingAttributes;

    public String getEventId() {
        return eventId;
    }

    /**
     * Serializes the event as a JSON object whose reportingAttributes entry is an array of
     * key/value objects in the order they were added; any JSONException surfaces as an unchecked
     * RuntimeException.
     */
    public String toString() {
        try {

            JSONObject obj = new JSONObject();
            obj.put("eventId", eventId);
            obj.put("originId", originId);
            obj.put("eventDate", eventDate);
            obj.put("customerId", customerId);

            JSONArray arr = new JSONArray();
            for (int i = 0; i < reportingAttributes.size(); i++) {
                DfatReportingAttribute reportingAttribute = reportingAttributes.get(i);
                JSONObject attr = new JSONObject();
                attr.put("key", reportingAttribute.getKey());
                attr.put("value", reportingAttribute.getValue());
                arr.put(i, attr);
            }
            obj.put("reportingAttributes", arr);

            return obj.toString();

        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
    }

    private DfatEvent(String eventId, String originId, Date eventDate, String customerId,
            List<DfatReportingAttribute> reportingAttributes) {
        this.eventId = eventId;
        this.originId = originId;
        this.eventDate = eventDate;
        this.customerId = customerId;
        this.reportingAttributes = reportingAttributes;
    }

    public static class Builder {

        private String originId;
        private String customerId;
        private List<DfatReportingAttribute> reportingAttributes = new ArrayList<DfatReportingAttribute>();

        /**
         * requestId and receiptId set the same origin field, so the last call wins; for example
         * requestId("42") gives "RequestId:42".
         */
        public Builder requestId(String oId) {
            this.originId = "RequestId:" + oId;
            return this;
        }

        public Builder receiptId(String oId) {
            this.originId = "ReceiptId:" + oId;
            return this;
        }

        public Builder customerId(String cId) {
            this.customerId = cId;
            return this;
        }

        /**
         * Stored as an ordinary attribute keyed EventType, so it is serialized in sequence with
         * the other attributes.
         */
        public Builder eventType(String eventType) {
            reportingAttributes.add(new DfatReportingAttribute("EventType", eventType));
            return this;
        }

        public Builder reportingAttribute(String key, String value) {
            reportingAttributes.add(new DfatReportingAttribute(key, value));
            return this;
        }

        /**
         * The builder's own list is handed to the event without a copy, so attributes added to the
         * builder after build also appear in that event.
         */
        public DfatEvent build() {
            String eventId = UUID.randomUUID().toString();
            Date now = new Date();
            return new DfatEvent(eventId, originId, now, customerId, reportingAttributes);
        }

    }

}
