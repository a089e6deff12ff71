/*
 * Describes GroverContentProviderModule to the object graph. INCLUDES mirrors the module's two
 * included modules, INJECTS names the members key that GroverContentProvider$$InjectAdapter
 * registers, and no static injections are requested.
 */
package com.amazon.mas.client.grovercp;

import com.amazon.mas.client.device.inject.DeviceInformationModule;
import com.amazon.mas.client.deviceservice.MasDsClientModule;

import dagger.internal.ModuleAdapter;

/**
 * A ModuleAdapter adapting a {@link GroverContentProviderModule}.
 */
public final class GroverContentProviderModule$$ModuleAdapter extends ModuleAdapter<GroverContentProviderModule> {
    private static final Class<?>[] INCLUDES = new Class<?>[] {
        MasDsClientModule.class,
        DeviceInformationModule.class
    };

    private static final String[] INJECTS = new String[] {
        "members/com.amazon.mas.client.grovercp.GroverContentProvider"
    };

    private static final Class<?>[] STATIC_INJECTIONS = new Class<?>[] {
    };

    public GroverContentProviderModule$$ModuleAdapter() {
        // The complete flag matches the annotation's complete = true, and newModule builds the
        // module through its no-argument constructor.
        super(GroverContentProviderModule.class, INJECTS, STATIC_INJECTIONS, false, INCLUDES, true /*complete*/, false /*library*/);
    }

    @Override
    public GroverContentProviderModule newModule() {
        return new GroverContentProviderModule();
    }
}
