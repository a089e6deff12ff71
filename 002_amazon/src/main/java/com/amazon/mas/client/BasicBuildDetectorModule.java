/*
 * Binds the BuildDetector interface to the injected BasicBuildDetector and includes ContextModule.
 */
package com.amazon.mas.client;

import com.amazon.android.dagger.application.ContextModule;

import dagger.Provides;

@dagger.Module(includes = {ContextModule.class}, library = true)
public class BasicBuildDetectorModule {
    @Provides
    BuildDetector provideBasicBuildDetector(BasicBuildDetector impl) {
        return impl;
    }
}
