package com.amazon.mas.client.metrics.metadata;

import com.amazon.mas.client.device.hardware.HardwareEvaluator;

import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * A (dagger) injection adapter used by Dagger to provide a value or member for
 * type AmazonDeviceTypeAnnotator.
 *
 * Declared for constructor.
 */
public final class AmazonDeviceTypeAnnotator$$InjectAdapter
    extends Binding<AmazonDeviceTypeAnnotator>
    implements Provider<AmazonDeviceTypeAnnotator>
{
    // Binding for com.amazon.mas.client.device.hardware.HardwareEvaluator
    private Binding<HardwareEvaluator> eval;

    /**
     * Constructor. Sets the JSR330 name and class name for this binding.
     */
    public AmazonDeviceTypeAnnotator$$InjectAdapter()
    {
        // The first key lets the class be provided and the second is its members key; both must
        // match the fully qualified class name. False marks it unscoped, so each get() builds a
        // new instance.
        super("com.amazon.mas.client.metrics.metadata.AmazonDeviceTypeAnnotator", "members/com.amazon.mas.client.metrics.metadata.AmazonDeviceTypeAnnotator", false, AmazonDeviceTypeAnnotator.class);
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
        // Resolves the single constructor dependency; this must run before get(), which
        // dereferences this binding.
        eval = (Binding<HardwareEvaluator>) linker.requestBinding("com.amazon.mas.client.device.hardware.HardwareEvaluator", AmazonDeviceTypeAnnotator.class, getClass().getClassLoader());
    }

    /**
     * Called to retrieve the linked dependencies of the binding.
     */
    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings)
    {
        // Constructor dependencies belong in getBindings; injectMembersBindings stays empty
        // because the class has no injected fields.
        getBindings.add(eval);
    }

    /**
     * Returns a new instance of AmazonDeviceTypeAnnotator built with its
     * constructor dependency.
     */
    @Override
    public AmazonDeviceTypeAnnotator get()
    {
        AmazonDeviceTypeAnnotator result =new AmazonDeviceTypeAnnotator(eval.get());
        return result;
    }
}
