package com.amazon.mas.client;

import dagger.internal.BindingsGroup;
import dagger.internal.ModuleAdapter;

/**
 * Module adapter for Issue9InjectsModule, written by hand in the style of the generated ones.
 */
public final class Issue9InjectsModule$$ModuleAdapter extends ModuleAdapter<Issue9InjectsModule> {
    private static final String[] INJECTS = {
        "com.amazon.mas.client.device.DeviceInspector",
        "com.amazon.mas.notification.MASNotificationManager",
        "com.amazon.mas.notification.MASNotificationBuilderFactory",
        "com.amazon.mas.client.metrics.MASLogger",
        "members/com.amazon.mas.client.authentication.deviceType.ParentDeviceTypeAuthenticator",
    };
    private static final Class<?>[] STATIC_INJECTIONS = { };
    private static final Class<?>[] INCLUDES = { };

    public Issue9InjectsModule$$ModuleAdapter() {
        super(Issue9InjectsModule.class, INJECTS, STATIC_INJECTIONS, false, INCLUDES, false, true);
    }

    @Override public Issue9InjectsModule newModule() {
        return new Issue9InjectsModule();
    }

    @Override public void getBindings(BindingsGroup map, Issue9InjectsModule module) {
    }
}
