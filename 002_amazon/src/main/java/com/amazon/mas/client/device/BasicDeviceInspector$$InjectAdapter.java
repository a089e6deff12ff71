/*
 * Lets Dagger build the singleton BasicDeviceInspector through its injected constructor. attach
 * asks the linker for five bindings by key, two of them named Integer keys, and must run before
 * getDependencies or get, which read those fields. getDependencies reports all five as constructor
 * dependencies and none as member dependencies. get then resolves each binding in constructor
 * order and calls the constructor.
 */
package com.amazon.mas.client.device;

import android.content.Context;

import com.amazon.mas.client.device.hardware.HardwareEvaluator;
import com.amazon.mas.client.device.software.SoftwareEvaluator;

import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * A Binding<BasicDeviceInspector> implementation which satisfies
 * Dagger's requirement for attach/getDependencies/get functionality, as well
 * as linking its dependencies to the actual binding keys required in order to satisfy
 * them. This class follows the naming convention of [injectedName]$$InjectAdapter.
 *
 */
public final class BasicDeviceInspector$$InjectAdapter extends Binding<BasicDeviceInspector> implements Provider<BasicDeviceInspector> {
  private Binding<HardwareEvaluator> hardware;
  private Binding<SoftwareEvaluator> software;
  private Binding<Context> context;
  private Binding<Integer> kiwiCompatibleVersion;
  private Binding<Integer> banjoCapabilityVersion;

  public BasicDeviceInspector$$InjectAdapter() {
    // The true flag marks the binding as a singleton, matching the class annotation, and the
    // members key is registered alongside the provide key.
    super("com.amazon.mas.client.device.BasicDeviceInspector", "members/com.amazon.mas.client.device.BasicDeviceInspector", true, BasicDeviceInspector.class);
  }

  public void attach(Linker linker) {
    hardware = (Binding<HardwareEvaluator>) linker.requestBinding("com.amazon.mas.client.device.hardware.HardwareEvaluator", BasicDeviceInspector.class, getClass().getClassLoader());
    software = (Binding<SoftwareEvaluator>) linker.requestBinding("com.amazon.mas.client.device.software.SoftwareEvaluator", BasicDeviceInspector.class, getClass().getClassLoader());
    context = (Binding<Context>) linker.requestBinding("android.content.Context", BasicDeviceInspector.class, getClass().getClassLoader());
    // The Named qualifier is part of the key string, so only an Integer bound under exactly this
    // name satisfies it.
    kiwiCompatibleVersion = (Binding<Integer>) linker.requestBinding("@javax.inject.Named(value=kiwiCompatibleVersion)/java.lang.Integer", BasicDeviceInspector.class, getClass().getClassLoader());
    banjoCapabilityVersion = (Binding<Integer>) linker.requestBinding("@javax.inject.Named(value=banjoCapabilityVersion)/java.lang.Integer", BasicDeviceInspector.class, getClass().getClassLoader());
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    // Every binding goes into getBindings because all five are constructor arguments; nothing is
    // injected into fields afterwards.
    getBindings.add(hardware);
    getBindings.add(software);
    getBindings.add(context);
    getBindings.add(kiwiCompatibleVersion);
    getBindings.add(banjoCapabilityVersion);
  }

  @Override
  public BasicDeviceInspector get() {
    // The argument order must match the constructor: hardware, software, context, then the kiwi
    // and banjo versions. Both Integers are unboxed here, so a null bound value would throw.
    BasicDeviceInspector result = new BasicDeviceInspector(hardware.get(), software.get(), context.get(), kiwiCompatibleVersion.get(), banjoCapabilityVersion.get());
    
    return result;
  }
}
