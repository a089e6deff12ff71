/*
 * Binds ContentMetadataProvider to a new LockerContentMetadataProvider on every request, inside a
 * partial Dagger library module.
 */
package com.amazon.mas.client.iap.content;

import dagger.Provides;

/**
 * The content metadata lookup the IAP commands use.
 */
@dagger.Module(complete = false, library = true)
public class ContentMetadataModule {

    @Provides
    public ContentMetadataProvider provideContentMetadataProvider() {
        return new LockerContentMetadataProvider();
    }
}
