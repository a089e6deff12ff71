// Stand-in for the maker's availability SDK (com.amazon.sdk.availability): one measurement with its
// name, value, client and metadata.
package com.amazon.sdk.availability;

import java.util.HashMap;
import java.util.Map;

public class Measurement {
    private String clientId;
    private String clientVersion;
    private String measurementName;
    private double measurementValue;
    private final Map<String, String> metadata = new HashMap<String, String>();

    public Measurement setClientId(String clientId) {
        this.clientId = clientId;
        return this;
    }

    public Measurement setClientVersion(String clientVersion) {
        this.clientVersion = clientVersion;
        return this;
    }

    public Measurement setMeasurementName(String measurementName) {
        this.measurementName = measurementName;
        return this;
    }

    public Measurement setMeasurementValueNumber(double value) {
        this.measurementValue = value;
        return this;
    }

    public Measurement setMetadata(String key, String value) {
        metadata.put(key, value);
        return this;
    }

    public String getClientId() {
        return clientId;
    }

    public String getClientVersion() {
        return clientVersion;
    }

    public String getMeasurementName() {
        return measurementName;
    }

    public double getMeasurementValueNumber() {
        return measurementValue;
    }

    public Map<String, String> getMetadata() {
        return metadata;
    }
}
