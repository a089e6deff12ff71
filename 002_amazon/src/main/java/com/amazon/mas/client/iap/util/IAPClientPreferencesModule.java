/*
 * Provides IAPClientPreferences as a new anonymous instance on each call. Only isZeroesEnabled()
 * is overridden, to return false; every other method keeps its default.
 */
package com.amazon.mas.client.iap.util;

import dagger.Module;
import dagger.Provides;

/**
 * The app's IAP client preferences, which the host app hands to the IAP modules: the defaults of
 * {@link IAPClientPreferences}, without coins.
 */
@Module(library = true)
public class IAPClientPreferencesModule {

    @Provides
    public IAPClientPreferences provideIAPClientPreferences() {
        return new IAPClientPreferences() {
            @Override
            public boolean isZeroesEnabled() {
                return false;
            }
        };
    }
}
