package com.amazon.mas.client.iap.datastore;

import com.amazon.mas.client.util.encryption.Obfuscator;

import dagger.Provides;

import javax.inject.Named;

/**
 * The IAP database (IapModule provides its workflow checkpoint table) and the obfuscator of the IAP
 * values it caches (the app's obfuscator).
 */
@dagger.Module(complete = false, library = true)
public class IAPDataStoreModule {

    @Provides
    public IAPDataStore provideIAPDataStore(final IAPDataStoreImpl dataStore) {
        return dataStore;
    }

    @Provides
    @Named("IAPObfuscator")
    public Obfuscator provideIAPObfuscator(final Obfuscator obfuscator) {
        return obfuscator;
    }
}
