package com.amazon.mas.client.iap.datastore;

import dagger.Provides;

/**
 * The IAP database (IapModule provides its workflow checkpoint table).
 */
@dagger.Module(complete = false, library = true)
public class IAPDataStoreModule {

    @Provides
    public IAPDataStore provideIAPDataStore(final IAPDataStoreImpl dataStore) {
        return dataStore;
    }
}
