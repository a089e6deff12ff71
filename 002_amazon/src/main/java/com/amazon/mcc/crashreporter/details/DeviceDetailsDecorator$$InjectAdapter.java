package com.amazon.mcc.crashreporter.details;

import com.amazon.mas.client.device.DeviceInspector;

import dagger.Lazy;
import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * A {@code Binding<DeviceDetailsDecorator>} implementation which satisfies JIT bindings to its {@code Lazy}
 * {@code DeviceInspector} dependency.
 *
 */
public final class DeviceDetailsDecorator$$InjectAdapter extends Binding<DeviceDetailsDecorator> implements
        MembersInjector<DeviceDetailsDecorator>, Provider<DeviceDetailsDecorator> {
    private Binding<Lazy<DeviceInspector>> lazyDeviceInspectorProvider;

    /**
     * Creates a new JIT binding for {@code DeviceDetailsDecorator} and its members.
     */
    public DeviceDetailsDecorator$$InjectAdapter() {
        // The arguments are the provide key, the members-injection key, false for not a singleton,
        // and the class that requires it.
        super("com.amazon.mcc.crashreporter.details.DeviceDetailsDecorator", "members/com.amazon.mcc.crashreporter.details.DeviceDetailsDecorator", false,
                DeviceDetailsDecorator.class);
    }

    /**
     * Obtains a JIT binding from the Linker for each dependency which will be used to perform the injection.
     */
    @SuppressWarnings("unchecked")
    @Override
    public void attach(Linker linker) {
        // The key string must spell the field's declared type exactly, or the linker cannot
        // resolve it.
        lazyDeviceInspectorProvider = (Binding<Lazy<DeviceInspector>>) linker.requestBinding("dagger.Lazy<com.amazon.mas.client.device.DeviceInspector>", DeviceDetailsDecorator.class,
                getClass().getClassLoader());
    }

    /**
     * Collects all JIT bindings required to perform injection of a {@code DeviceDetailsDecorator} instance.
     */
    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
        // Listed only as a members dependency because the constructor takes no arguments.
        injectMembersBindings.add(lazyDeviceInspectorProvider);
    }

    /**
     * Returns a fully injected instance of {@code DeviceDetailsDecorator}.
     */
    @Override
    public DeviceDetailsDecorator get() {
        DeviceDetailsDecorator result = new DeviceDetailsDecorator();
        injectMembers(result);
        return result;
    }

    /**
     * Injects any {@code @Inject} annotated fields in the given instance.
     */
    @Override
    public void injectMembers(DeviceDetailsDecorator object) {
        // Requires attach to have run first. Until then the binding field is null and this throws.
        object.lazyDeviceInspectorProvider = lazyDeviceInspectorProvider.get();
    }

}
