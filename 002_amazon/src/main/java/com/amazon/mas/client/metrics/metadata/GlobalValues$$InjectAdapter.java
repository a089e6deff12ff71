package com.amazon.mas.client.metrics.metadata;

import com.amazon.mas.client.device.DeviceInspector;
import com.amazon.mas.client.device.hardware.HardwareEvaluator;
import com.amazon.mas.client.device.software.SoftwareEvaluator;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

/**
 * A (dagger) injection adapter used by Dagger to provide a value or member for
 * type GlobalValues.
 *
 * Declared for attribute injection.
 */
public final class GlobalValues$$InjectAdapter
    extends Binding<GlobalValues>
    implements MembersInjector<GlobalValues>
{
    // Binding for com.amazon.mas.client.device.software.SoftwareEvaluator
    private Binding<SoftwareEvaluator> software;
    // Binding for com.amazon.mas.client.device.hardware.HardwareEvaluator
    private Binding<HardwareEvaluator> hardware;
    // Binding for com.amazon.mas.client.device.DeviceInspector
    private Binding<DeviceInspector> inspector;

    /**
     * Constructor. Sets the JSR330 name and class name for this binding.
     */
    public GlobalValues$$InjectAdapter()
    {
        // The provide key is null because GlobalValues has no injectable constructor. This binding
        // only injects members into an instance built elsewhere, and its members key must match
        // the class name.
        super(null, "members/com.amazon.mas.client.metrics.metadata.GlobalValues", false, GlobalValues.class);
    }

    /**
     * Called once to link this binding by resolving and storing the {@code Binding}s
     * for this binding's dependencies.
     * 
     * @param linker The linker used to resolve dependencies
     */
    @Override
    public void attach(Linker linker)
    {
        // Each key must name the field's type exactly. Linking happens once, before injectMembers
        // is used.
        software = (Binding<SoftwareEvaluator>) linker.requestBinding("com.amazon.mas.client.device.software.SoftwareEvaluator", GlobalValues.class, getClass().getClassLoader());
        hardware = (Binding<HardwareEvaluator>) linker.requestBinding("com.amazon.mas.client.device.hardware.HardwareEvaluator", GlobalValues.class, getClass().getClassLoader());
        inspector = (Binding<DeviceInspector>) linker.requestBinding("com.amazon.mas.client.device.DeviceInspector", GlobalValues.class, getClass().getClassLoader());
    }

    /**
     * Called to retrieve the linked dependencies of the binding.
     */
    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings)
    {
        // Field dependencies go into injectMembersBindings, not getBindings, since they are needed
        // only for member injection.
        injectMembersBindings.add(software);
        injectMembersBindings.add(hardware);
        injectMembersBindings.add(inspector);
    }

    /**
     * Called to inject values into the fields of {@code t}.
     *
     * @param t The instance into which the dependencies are injected
     */
    @Override
    public void injectMembers(GlobalValues t)
    {
        // Assigns the fields directly, so they must stay non-private and this adapter must stay in
        // the same package.
        t.software = software.get();
        t.hardware = hardware.get();
        t.inspector = inspector.get();
    }
}
