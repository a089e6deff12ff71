/*
 * Contract for recording events and fetching the pending ones as an uploadable payload.
 */
package com.amazon.mas.client.iap.dfat;

public interface DfatEventsManager {

    public DfatEventsPayload get();

    public void add(DfatEvent event);

}
