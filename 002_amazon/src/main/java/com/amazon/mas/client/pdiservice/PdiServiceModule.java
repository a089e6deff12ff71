/*
 * Dagger module that binds PdiPolicyProvider and TemporaryApkLocationGenerator to their default
 * classes. It pulls in the listed modules' bindings and names PdiService, PdiThrottlerService and
 * OrderStatusService as types that can be injected from it.
 */
package com.amazon.mas.client.pdiservice;

import android.content.Context;

import com.amazon.mas.client.authentication.AuthenticationModule;
import com.amazon.mas.client.deviceservice.MasDsClientModule;
import com.amazon.mas.client.locker.inject.LockerModule;
import com.amazon.mas.client.metrics.context.MetricsFrameworkModule;
import com.amazon.mas.client.pdiservice.install.location.InstallLocationModule;
import com.amazon.mas.client.pdiservice.metrics.PdiLoggerModule;
import com.amazon.mas.client.pdiservice.purchase.OrderStatusService;
import com.amazon.mas.client.pdiservice.throttle.PdiThrottlerService;

import dagger.Module;
import dagger.Provides;

/**
 * complete = false lets the module rely on bindings it doesn't declare itself, such as the Context
 * used by the generator method below.
 */
@Module(
        complete = false,
        includes = {
                MasDsClientModule.class,
                AuthenticationModule.class,
                LockerModule.class,
                PdiLoggerModule.class,
                MetricsFrameworkModule.class,
                InstallLocationModule.class
        },
        injects = {
                PdiService.class,
                PdiThrottlerService.class,
                OrderStatusService.class
        })
public class PdiServiceModule {

    // Unscoped, so every request for PdiPolicyProvider creates a new DefaultPdiPolicyProvider.
    @Provides
    PdiPolicyProvider providePdiPolicy() {
        return new DefaultPdiPolicyProvider();
    }

    // The Context comes from the wider graph. Each request builds a new
    // DefaultTemporaryApkLocationGenerator around it.
    @Provides
    TemporaryApkLocationGenerator provideTemporaryApkLocationGenerator(Context context) {
        return new DefaultTemporaryApkLocationGenerator(context);
    }
}
