/*
 * Declares the click stream injection module, which lets InstanceContainer and the unauthenticated
 * config provider be injected and exposes an existing client under a click stream name.
 */
package com.amazon.mas.client.metrics.clickstream;

import com.amazon.android.dagger.application.ContextModule;
import com.amazon.mas.client.authentication.AuthenticationModule;
import com.amazon.mas.client.device.inject.DeviceInformationModule;
import com.amazon.mas.client.http.WebHttpClient;

import dagger.Provides;

import javax.inject.Named;

/**
 * Dagger module for click stream metrics.
 */
@dagger.Module(includes = { DeviceInformationModule.class, ContextModule.class, AuthenticationModule.class},
        complete = false,
        injects = { InstanceContainer.class, ClickStreamSSRUnauthenticatedServiceConfigProvider.class }
)
public class ClickStreamModule {

    // Aliases the notToBeUsedDirectly client as clickStreamWebHttpClient and creates no new
    // client.
    @Provides
    @Named("clickStreamWebHttpClient")
    public WebHttpClient provideWebHttpClient(@Named("notToBeUsedDirectly") final WebHttpClient webHttpClient) {
        return webHttpClient;
    }
}
