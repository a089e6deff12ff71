/*
 * Wires ResourceProvider into a Dagger object graph. attach looks up a binding for each of the
 * five constructor arguments, getDependencies reports them so the graph can link them, and get
 * reads each binding and passes the results to the ResourceProvider constructor. attach must run
 * before get, because the binding fields stay null until then.
 */
package com.amazon.mcc.resources;

import android.content.Context;
import android.content.SharedPreferences;

import com.amazon.mas.client.BuildDetector;
import com.amazon.mcc.resources.devicestate.AppstoreDeviceStateProvider;
import com.amazon.mcc.resources.files.ResourcePathBuilder;

import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * Injecting constructor info for {@link ResourceProvider}.
 */
public final class ResourceProvider$$InjectAdapter extends Binding<ResourceProvider> implements Provider<ResourceProvider> {
  private Binding<Context> context;
  private Binding<ResourcePathBuilder> pathBuilder;
  private Binding<AppstoreDeviceStateProvider> deviceStateProvider;
  private Binding<SharedPreferences> sharedPreferences;
  private Binding<BuildDetector> buildDetector;

  public ResourceProvider$$InjectAdapter() {
    // The true argument is the Binding singleton flag, matching the @Singleton on
    // ResourceProvider. The second string is the members-injection key for the same class.
    super("com.amazon.mcc.resources.ResourceProvider", "members/com.amazon.mcc.resources.ResourceProvider", true, ResourceProvider.class);
  }

  /**
   * {@inheritDoc}
   *
   * @Override
   */ 
  public void attach(Linker linker) {
    context = (Binding<Context>) linker.requestBinding("android.content.Context", ResourceProvider.class, getClass().getClassLoader());
    pathBuilder = (Binding<ResourcePathBuilder>) linker.requestBinding("com.amazon.mcc.resources.files.ResourcePathBuilder", ResourceProvider.class, getClass().getClassLoader());
    deviceStateProvider = (Binding<AppstoreDeviceStateProvider>) linker.requestBinding("com.amazon.mcc.resources.devicestate.AppstoreDeviceStateProvider", ResourceProvider.class, getClass().getClassLoader());
    // The key carries the @Named("resources") qualifier, so this resolves to the SharedPreferences
    // bound under that name, not to an unqualified SharedPreferences.
    sharedPreferences = (Binding<SharedPreferences>) linker.requestBinding("@javax.inject.Named(value=resources)/android.content.SharedPreferences", ResourceProvider.class, getClass().getClassLoader());
    buildDetector = (Binding<BuildDetector>) linker.requestBinding("com.amazon.mas.client.BuildDetector", ResourceProvider.class, getClass().getClassLoader());
  }

  /**
   * {@inheritDoc}
   *
   * @Override
   */ 
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    // Only constructor dependencies are reported. injectMembersBindings is left untouched because
    // none of the five values is field-injected.
    getBindings.add(context);
    getBindings.add(pathBuilder);
    getBindings.add(deviceStateProvider);
    getBindings.add(sharedPreferences);
    getBindings.add(buildDetector);
  }

  /**
   * {@inheritDoc}
   *
   * @Override
   */ 
  @Override
  public ResourceProvider get() {
    // Argument order must follow the ResourceProvider constructor: context, path builder, device
    // state provider, named preferences, then build detector.
    ResourceProvider result = new ResourceProvider(
        context.get(),
        pathBuilder.get(),
        deviceStateProvider.get(),
        sharedPreferences.get(),
        buildDetector.get());
    return result;
  }

}
