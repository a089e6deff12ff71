/*
 * Binds the ApplicationVersionProvider interface to DefaultApplicationVersionProvider and declares
 * the injection wrapper as an entry point, with ContextModule included.
 */
package com.amazon.mas.client.common.app;

import com.amazon.android.dagger.application.ContextModule;

import dagger.Module;
import dagger.Provides;

@Module(
        includes = {ContextModule.class},
        injects = ApplicationHelper.InjectionWrapper.class
)
public class ApplicationHelperModule {

    @Provides
    ApplicationVersionProvider provideApplicationVersionProvider(DefaultApplicationVersionProvider p) {
        return p;
    }

}
