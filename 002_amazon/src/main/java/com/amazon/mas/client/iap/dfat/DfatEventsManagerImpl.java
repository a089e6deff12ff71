/*
 * Stores events and hands out pending ones only while the config reports the feature enabled;
 * otherwise get returns an empty payload and add discards the event.
 */
package com.amazon.mas.client.iap.dfat;

import com.amazon.mas.client.iap.datastore.DfatRow;
import com.amazon.mas.client.iap.datastore.IAPDataStore;
import com.amazon.mas.client.iap.util.IapConfig;

import javax.inject.Inject;

public class DfatEventsManagerImpl implements DfatEventsManager {

    private IAPDataStore dataStore;
    private IapConfig iapConfig;

    @Inject
    public DfatEventsManagerImpl(IAPDataStore iapDataStore, IapConfig config) {
        this.dataStore = iapDataStore;
        this.iapConfig = config;
    }

    @Override
    public DfatEventsPayload get() {
        // The enabled check runs on every call, so a config change takes effect for the next
        // request.
        return isEnabled() ? new Base64GzipDfatEventsPayload(dataStore, dataStore.fetchDfatRows()) : new NullDfatEventsPayload();
    }

    @Override
    public void add(DfatEvent event) {
        if(isEnabled())
            dataStore.addDfatRow(new DfatRow(event.getEventId(), event.toString()));
    }

    private boolean isEnabled() {
        return iapConfig.isDfatEnabled();
    }

}
