/*
 * Declares how the resource-cache types are supplied to the dependency graph. The two cache
 * interfaces and the device-state provider are mapped to their implementation classes, and a named
 * SharedPreferences file is opened from the application Context.
 */
package com.amazon.mcc.resources;

import android.content.Context;
import android.content.SharedPreferences;

import com.amazon.android.dagger.application.ContextModule;
import com.amazon.mas.client.BasicBuildDetectorModule;
import com.amazon.mas.client.authentication.AuthenticationModule;
import com.amazon.mas.client.device.inject.DeviceInformationModule;
import com.amazon.mas.client.featureconfig.FeatureConfigModule;
import com.amazon.mas.client.http.WebHttpClientModule;
import com.amazon.mcc.resources.devicestate.AppstoreDeviceStateProvider;
import com.amazon.mcc.resources.devicestate.AppstoreDeviceStateProviderImpl;
import com.amazon.mcc.resources.service.ResourceCacheService;
import com.amazon.mcc.resources.service.ResourceUpdateService;

import dagger.Module;
import dagger.Provides;

import javax.inject.Named;

@Module(injects = {ResourceCacheService.class, ResourceUpdateService.class}, includes = {
        ContextModule.class,
        AuthenticationModule.class,
        DeviceInformationModule.class,
        WebHttpClientModule.class,
        BasicBuildDetectorModule.class,
        FeatureConfigModule.class
})
public class DynamicResourceModule {

    // Returns the injected singleton as the interface, so ResourceCache callers and
    // UpdateResourceCache callers reach the same ResourceCacheImpl.
    @Provides
    ResourceCache provideCache(final ResourceCacheImpl impl) {
        return impl;
    }

    @Provides
    UpdateResourceCache provideUpdateResourceCache(final ResourceCacheImpl impl) {
        return impl;
    }

    @Provides
    @Named("resources")
    SharedPreferences provideSharedPreferenceses(final Context context) {
        // MODE_PRIVATE keeps the file to this app, and the @Named qualifier keeps this instance
        // apart from any unqualified SharedPreferences binding in the graph.
        return context.getSharedPreferences("resources", Context.MODE_PRIVATE);
    }

    @Provides
    AppstoreDeviceStateProvider provideAppstoreDeviceStateProvider(final AppstoreDeviceStateProviderImpl impl) {
        return impl;
    }

}
