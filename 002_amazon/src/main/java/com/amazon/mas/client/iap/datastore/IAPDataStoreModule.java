package com.amazon.mas.client.iap.datastore;

import com.amazon.mas.client.iap.database.PersistenceTable;

import dagger.Provides;

/**
 * The IAP database and its workflow checkpoint table, both from the one shared store.
 */
@dagger.Module(complete = false, library = true)
public class IAPDataStoreModule {

    @Provides
    public IAPDataStore provideIAPDataStore(final IAPDataStoreImpl dataStore) {
        return dataStore;
    }

    @Provides
    public PersistenceTable providePersistenceTable(final IAPDataStoreImpl dataStore) {
        return dataStore.getPersistenceTable();
    }
}
