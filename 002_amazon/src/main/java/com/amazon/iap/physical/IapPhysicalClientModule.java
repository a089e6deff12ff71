/*
 * Provides the IAPPhysicalClient for injection by giving each service its own Web client, adding
 * that service's named interceptor list plus a logging interceptor, and building the
 * implementation fixed to the PROD stage.
 */
package com.amazon.iap.physical;

import com.amazon.iap.client.EnvironmentStage;
import com.amazon.iap.client.interceptor.Interceptor;
import com.amazon.iap.client.interceptor.LogInterceptor;
import com.amazon.iap.client.util.Web;

import dagger.Provides;

import java.util.List;

import javax.inject.Named;

/**
 * This module provides IAPPhysicalClient for injection, e.g.:
 * &#64;Inject
 * IAPPhysicalClient IAPPhysicalClient
 * <p/>
 * To use a different implementation, provide a module with overrides = true
 * whose &#64;Provides method returns the custom IAPPhysicalClient.
 */
@dagger.Module(
        complete = false,
        library = true,
        injects = {
        }
)
public class IapPhysicalClientModule {

    // These names must match the @Named qualifiers on the interceptor lists that another module
    // provides.
    public static final String IAP_PHYSICAL_ORDER_SERVICE_INTERCEPTORS = "iap_physical_order_service_interceptors";
    public static final String IAP_PHYSICAL_DISCOVERY_SERVICE_INTERCEPTORS = "iap_physical_discovery_service_interceptors";

    @Provides
    public IAPPhysicalClient getIAPPhysicalClient(@Named(IAP_PHYSICAL_ORDER_SERVICE_INTERCEPTORS) List<Interceptor> orderServiceinterceptors,
                                                @Named(IAP_PHYSICAL_DISCOVERY_SERVICE_INTERCEPTORS) List<Interceptor> discServiceinterceptors) {

        Web orderServiceClient = new Web();
        Web discServiceClient = new Web();

        addAllInterceptors(orderServiceClient, orderServiceinterceptors);
        addAllInterceptors(discServiceClient, discServiceinterceptors);

        // The stage is always PROD here, so INTEG or PREPROD URLs need a different provider.
        return new IAPPhysicalClientImpl(orderServiceClient, discServiceClient, EnvironmentStage.PROD);
    }

    private void addAllInterceptors(Web web, List<Interceptor> requestInterceptors) {
        // A null list throws NullPointerException in this loop; an empty list leaves only the log
        // interceptor.
        for (Interceptor requestInterceptor : requestInterceptors) {
            web.addInterceptor(requestInterceptor);
        }

        // LogInterceptor is added after the caller's interceptors.
        web.addInterceptor(new LogInterceptor());
    }
}
