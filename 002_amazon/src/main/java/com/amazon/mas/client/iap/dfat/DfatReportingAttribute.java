/*
 * Holds one key and value pair, both set once in the constructor and read back through getters.
 */
package com.amazon.mas.client.iap.dfat;

/**
 * One key and value reported with a DfatEvent.
 */
public class DfatReportingAttribute {
    private final String key;
    private final String value;

    public DfatReportingAttribute(String key, String value) {
        this.key = key;
        this.value = value;
    }

    public String getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }
}
