/*
 * Describes ServiceInjectsModule to Dagger. Its injects list names the keys a test may ask the
 * graph for directly. getBindings adds nothing, so the objects themselves come from the
 * application's other modules.
 */
package com.amazon.mas.client;

import dagger.internal.BindingsGroup;
import dagger.internal.ModuleAdapter;

/**
 * Module adapter for ServiceInjectsModule, written by hand in the style of the generated ones.
 */
public final class ServiceInjectsModule$$ModuleAdapter extends ModuleAdapter<ServiceInjectsModule> {
    /**
     * Plain class names are keys for provided instances. The "members/" prefix names a
     * members-injection key, as used for ParentDeviceTypeAuthenticator.
     */
    private static final String[] INJECTS = {
        "com.amazon.mas.client.device.DeviceInspector",
        "com.amazon.mas.notification.MASNotificationManager",
        "com.amazon.mas.notification.MASNotificationBuilderFactory",
        "com.amazon.mas.client.metrics.MASLogger",
        "members/com.amazon.mas.client.authentication.deviceType.ParentDeviceTypeAuthenticator",
    };
    private static final Class<?>[] STATIC_INJECTIONS = { };
    private static final Class<?>[] INCLUDES = { };

    public ServiceInjectsModule$$ModuleAdapter() {
        // The flags are, in order: not overriding, not complete and a library module. This matches
        // the @Module(library = true, complete = false) on ServiceInjectsModule.
        super(ServiceInjectsModule.class, INJECTS, STATIC_INJECTIONS, false, INCLUDES, false, true);
    }

    @Override public ServiceInjectsModule newModule() {
        return new ServiceInjectsModule();
    }

    @Override public void getBindings(BindingsGroup map, ServiceInjectsModule module) {
    }
}
