/*
 * Dagger module that binds the abstract ServiceConfigLocator to BasicServiceConfigLocator and can
 * inject ServiceConfigService, taking its other dependencies from the included modules; complete =
 * true has Dagger require that the graph resolve fully.
 */
package com.amazon.mas.client.serviceconfig;

import com.amazon.android.dagger.application.ContextModule;
import com.amazon.mas.client.authentication.AuthenticationModule;
import com.amazon.mas.client.device.inject.DeviceInformationModule;
import com.amazon.mas.client.dscommon.DsBootstrapModule;
import com.amazon.mas.client.http.WebHttpClientModule;
import com.amazon.mas.client.util.persistence.PersistenceModule;

import dagger.Module;
import dagger.Provides;

@Module(
        complete = true,
        library = false,
        includes = {
                AuthenticationModule.class,
                ContextModule.class,
                DeviceInformationModule.class,
                DsBootstrapModule.class,
                PersistenceModule.class,
                WebHttpClientModule.class
        },

        injects = {
           ServiceConfigService.class
        }
)

public class ServiceConfigModule {

    // Consumers that ask for ServiceConfigLocator receive the instance Dagger builds for
    // BasicServiceConfigLocator.
    @Provides
    public ServiceConfigLocator providesServiceConfigLocator(BasicServiceConfigLocator impl) {
        return impl;
    }
}
