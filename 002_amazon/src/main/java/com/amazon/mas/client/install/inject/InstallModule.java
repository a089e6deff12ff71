/*
 * Declares the injector setup for the install service and its installers. It pulls in the context
 * and device information modules, lists the classes whose fields it may fill, and supplies a
 * ReflectionCall builder for PackageManager and the InstallPolicy.
 */
package com.amazon.mas.client.install.inject;

import android.content.pm.PackageManager;

import com.amazon.android.dagger.application.ContextModule;
import com.amazon.mas.client.device.inject.DeviceInformationModule;
import com.amazon.mas.client.install.BaseInstaller;
import com.amazon.mas.client.install.SignatureVerificationInstaller;
import com.amazon.mas.client.install.VersionUpgradeVerificationInstaller;
import com.amazon.mas.client.install.background.BackgroundInstaller;
import com.amazon.mas.client.install.foreground.ForegroundInstaller;
import com.amazon.mas.client.install.foreground.PackageAddedService;
import com.amazon.mas.client.install.policy.DefaultInstallPolicy;
import com.amazon.mas.client.install.policy.InstallPolicy;
import com.amazon.mas.client.install.service.InstallService;
import com.amazon.mas.client.reflect.ReflectionCall;

import dagger.Module;
import dagger.Provides;

/**
 * Dagger module for InstallService and all of its injected dependencies.
 */
@Module(includes = { ContextModule.class,
                     DeviceInformationModule.class
},
        injects = {InstallService.class,
                   BaseInstaller.class,
                   BackgroundInstaller.class,
                   ForegroundInstaller.class,
                   SignatureVerificationInstaller.class,
                   VersionUpgradeVerificationInstaller.class,
                   PackageAddedService.class,
})
public class InstallModule {
    /**
     * Provide a Builder value for ReflectionCall<PackageManager>.
     * 
     * @return Builder<PackageManager>
     */
    @Provides
    public ReflectionCall.Builder<PackageManager> provideReflectionCallBuilder() {
        // Neither provider is scoped, so each injection point receives a new builder and does not
        // share one.
        return new ReflectionCall.Builder<PackageManager>();
    }
    
    @Provides
    InstallPolicy provideInstallPolicy() {
        // DefaultInstallPolicy is the only policy bound here; changing the returned class changes
        // the policy for every listed class that asks for one.
        return new DefaultInstallPolicy();
    }

}
