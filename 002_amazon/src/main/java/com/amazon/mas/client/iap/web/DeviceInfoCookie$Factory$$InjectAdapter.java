/*
 * Dagger members-injection binding for DeviceInfoCookie.Factory, which has six injected fields:
 * hardware and software evaluators, a device inspector, a service config locator, IAP client
 * preferences and a promotions manager. attach asks the linker for each dependency by its fully
 * qualified class name. getDependencies reports all six as members-injection dependencies, and
 * injectMembers assigns each binding's current instance to the matching package-private field. The
 * three methods share the six Binding fields, so attach must run before the other two.
 */
package com.amazon.mas.client.iap.web;

import com.amazon.mas.client.device.DeviceInspector;
import com.amazon.mas.client.device.hardware.HardwareEvaluator;
import com.amazon.mas.client.device.software.SoftwareEvaluator;
import com.amazon.mas.client.iap.util.IAPClientPreferences;
import com.amazon.mas.client.iap.util.PromotionsManager;
import com.amazon.mas.client.serviceconfig.ServiceConfigLocator;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

/**
 * A binder for {@link DeviceInfoCookie.Factory}.
 */
public final class DeviceInfoCookie$Factory$$InjectAdapter extends Binding<DeviceInfoCookie.Factory>
        implements MembersInjector<DeviceInfoCookie.Factory> {
    /**
     * Each of these Binding fields stays null until attach sets it.
     */
    private Binding<HardwareEvaluator> hardware;
    private Binding<SoftwareEvaluator> software;
    private Binding<DeviceInspector> deviceInspector;
    private Binding<ServiceConfigLocator> serviceConfigLocator;
    private Binding<IAPClientPreferences> iapClientPreferences;
    private Binding<PromotionsManager> promotionsManager;

    public DeviceInfoCookie$Factory$$InjectAdapter() {
        // The null provide key means this binding only fills fields of an instance created
        // elsewhere, here the Factory whose private constructor calls inject; false marks it as
        // not a singleton.
        super(null, "members/com.amazon.mas.client.iap.web.DeviceInfoCookie$Factory", false,
                DeviceInfoCookie.Factory.class);
    }

    @Override
    public void attach(final Linker linker) {
        // The key strings must match the injected field types exactly, and
        // DeviceInfoCookie.Factory is passed as the class that requires each binding.
        hardware = (Binding<HardwareEvaluator>) linker.requestBinding(
                "com.amazon.mas.client.device.hardware.HardwareEvaluator",
                DeviceInfoCookie.Factory.class, getClass().getClassLoader());
        software = (Binding<SoftwareEvaluator>) linker.requestBinding(
                "com.amazon.mas.client.device.software.SoftwareEvaluator",
                DeviceInfoCookie.Factory.class, getClass().getClassLoader());
        deviceInspector = (Binding<DeviceInspector>) linker.requestBinding(
                "com.amazon.mas.client.device.DeviceInspector",
                DeviceInfoCookie.Factory.class, getClass().getClassLoader());
        serviceConfigLocator = (Binding<ServiceConfigLocator>) linker.requestBinding(
                "com.amazon.mas.client.serviceconfig.ServiceConfigLocator",
                DeviceInfoCookie.Factory.class, getClass().getClassLoader());
        iapClientPreferences = (Binding<IAPClientPreferences>) linker.requestBinding(
                "com.amazon.mas.client.iap.util.IAPClientPreferences",
                DeviceInfoCookie.Factory.class, getClass().getClassLoader());
        promotionsManager = (Binding<PromotionsManager>) linker.requestBinding(
                "com.amazon.mas.client.iap.util.PromotionsManager",
                DeviceInfoCookie.Factory.class, getClass().getClassLoader());
    }

    @Override
    public void getDependencies(final Set<Binding<?>> getBindings,
            final Set<Binding<?>> injectMembersBindings) {
        // All six go into the members set and none into the first set, because the Factory gets
        // nothing through constructor injection.
        injectMembersBindings.add(hardware);
        injectMembersBindings.add(software);
        injectMembersBindings.add(deviceInspector);
        injectMembersBindings.add(serviceConfigLocator);
        injectMembersBindings.add(iapClientPreferences);
        injectMembersBindings.add(promotionsManager);
    }

    @Override
    public void injectMembers(final DeviceInfoCookie.Factory object) {
        // Each field is set from its binding's get at injection time, so the order of these
        // assignments does not matter.
        object.hardware = hardware.get();
        object.software = software.get();
        object.deviceInspector = deviceInspector.get();
        object.serviceConfigLocator = serviceConfigLocator.get();
        object.iapClientPreferences = iapClientPreferences.get();
        object.promotionsManager = promotionsManager.get();
    }
}
