package com.amazon.mas.client.metrics.clickstream;

import com.amazon.mas.client.serviceconfig.ServiceConfig;

import javax.inject.Inject;

/**
 * Provides the SSR service config used when no account is ready.
 */
public class ClickStreamSSRUnauthenticatedServiceConfigProvider {
    private static final String SSR_SERVICE_NAME = "ssr";

    /**
     * Default constructor
     */
    @Inject
    public ClickStreamSSRUnauthenticatedServiceConfigProvider() {}

    /**
     * Looks up the "ssr" defaults on every call, the same service name ClickStreamLogger uses when
     * an account is ready.
     */
    public ServiceConfig getUnauthenticatedSSRServiceConfig() {
        //Get the SSR service defaults from the service config locator
        return InstanceContainer.getInstance().getServiceConfigLocator().getServiceDefaults(SSR_SERVICE_NAME);
    }

    
}
