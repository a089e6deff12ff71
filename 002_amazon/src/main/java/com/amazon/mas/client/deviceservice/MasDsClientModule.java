/*
 * Declares the Dagger bindings for the device service client. It binds the MasDsClient interface
 * to BasicMasDsClient, and re-exposes two WebHttpClient instances from the graph under
 * device-service names, each kept as a graph-wide singleton.
 */
package com.amazon.mas.client.deviceservice;

import com.amazon.android.dagger.application.ContextModule;
import com.amazon.mas.client.authentication.AuthenticationModule;
import com.amazon.mas.client.common.app.ApplicationHelperModule;
import com.amazon.mas.client.http.WebHttpClient;
import com.amazon.mas.client.http.WebHttpClientModule;
import com.amazon.mas.client.metrics.context.MetricsModule;
import com.amazon.mas.client.serviceconfig.ServiceConfigModule;

import dagger.Module;
import dagger.Provides;

import javax.inject.Named;
import javax.inject.Singleton;

@Module(library = true, includes = {
	ApplicationHelperModule.class,
	AuthenticationModule.class,
	ContextModule.class,
	MetricsModule.class,
	ServiceConfigModule.class,
	WebHttpClientModule.class
})
public class MasDsClientModule {
	@Provides @Singleton
	public MasDsClient provideMasDsClient(BasicMasDsClient impl){
		return impl;
	}
	
	// Returns the given client unchanged. Because of @Singleton, the graph keeps the first one, so
	// even a client bound as non-singleton is shared by all masDSAuthenticated users.
	@Provides @Singleton
	@Named("masDSAuthenticated")
	public WebHttpClient provideAuthenticatedWebHttpClient(
			@Named("authenticatedNonSingleton")
			WebHttpClient client){
		return client;
	}
	
	// Same pattern: the caching client is passed through unchanged and held once under
	// masDSNonAuthenticated.
	@Provides @Singleton
	@Named("masDSNonAuthenticated")
	public WebHttpClient provideNonAuthenticatedWebHttpClient(
			@Named("notToBeUsedDirectlyCaching")
			WebHttpClient client){
		return client;
	}

}
