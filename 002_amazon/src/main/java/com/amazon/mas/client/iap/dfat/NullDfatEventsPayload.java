/*
 * Payload used when the feature is off: no data, no encoding, and close does nothing.
 */
package com.amazon.mas.client.iap.dfat;

public class NullDfatEventsPayload implements DfatEventsPayload {
    @Override
    public String getData() {
        return null;
    }

    @Override
    public String getEncoding() {
        return null;
    }

    @Override
    public void close() {}
}
