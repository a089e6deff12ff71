/*
 * Supplies Web's injected client and request configuration. It re-exposes the
 * authenticatedNonSingleton client under the iapAuthenticated name as a singleton, and builds a
 * new WebRequestConfiguration from the Context on each request.
 */
package com.amazon.iap.client.util;

import android.content.Context;

import com.amazon.mas.client.device.inject.DeviceInformationModule;
import com.amazon.mas.client.http.WebHttpClient;
import com.amazon.mas.client.http.WebHttpClientModule;

import dagger.Module;
import dagger.Provides;

import javax.inject.Named;
import javax.inject.Singleton;

@Module(
        injects = {Web.class
        },
        includes = {WebHttpClientModule.class, DeviceInformationModule.class
        }
)
public class IapClientModule {
    @Provides
    @Named("iapAuthenticated")
    @Singleton
    public WebHttpClient provideAuthenticatedWebHttpClient(@Named("authenticatedNonSingleton") WebHttpClient client) {
        // Returns the argument unchanged; only its qualifier and scope differ.
        return client;
    }

    @Provides
    public WebRequestConfiguration provideWebRequestConfiguration(final Context context){
        return  new WebRequestConfiguration(context);
    }

}
