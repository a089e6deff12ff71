/*
 * Dagger module adapter for DynamicResourceModule. It tells the object graph which
 * members-injected types and included modules belong to the module, creates the module instance,
 * and registers one ProvidesBinding per @Provides method under its string key. Each nested binding
 * follows the same cycle: attach requests its single dependency from the Linker, getDependencies
 * reports it, and get passes the resolved value into the matching module method. The key strings
 * must match those requested by other adapters exactly, or linking cannot find them.
 */
package com.amazon.mcc.resources;

import android.content.Context;
import android.content.SharedPreferences;

import com.amazon.android.dagger.application.ContextModule;
import com.amazon.mas.client.BasicBuildDetectorModule;
import com.amazon.mas.client.authentication.AuthenticationModule;
import com.amazon.mas.client.device.inject.DeviceInformationModule;
import com.amazon.mas.client.featureconfig.FeatureConfigModule;
import com.amazon.mas.client.http.WebHttpClientModule;
import com.amazon.mcc.resources.devicestate.AppstoreDeviceStateProvider;
import com.amazon.mcc.resources.devicestate.AppstoreDeviceStateProviderImpl;

import dagger.internal.Binding;
import dagger.internal.BindingsGroup;
import dagger.internal.Linker;
import dagger.internal.ModuleAdapter;
import dagger.internal.ProvidesBinding;

import java.util.Set;

import javax.inject.Provider;

public final class DynamicResourceModule$$ModuleAdapter extends ModuleAdapter<DynamicResourceModule> {
  /**
   * Members keys of the two services this graph may inject fields into; they mirror the injects
   * list on the module annotation.
   */
  private static final String[] INJECTS = { "members/com.amazon.mcc.resources.service.ResourceCacheService", "members/com.amazon.mcc.resources.service.ResourceUpdateService", };
  private static final Class<?>[] STATIC_INJECTIONS = {  };
  /**
   * Modules whose bindings are pulled in with this one, such as the Context binding that the
   * SharedPreferences provider needs.
   */
  private static final Class<?>[] INCLUDES = { ContextModule.class, AuthenticationModule.class, DeviceInformationModule.class, WebHttpClientModule.class, BasicBuildDetectorModule.class, FeatureConfigModule.class, };

  public DynamicResourceModule$$ModuleAdapter() {
    // Under Dagger 1's ModuleAdapter signature, the flags mark this module as not overriding,
    // complete (every dependency must resolve within it and its includes), and not a library.
    super(DynamicResourceModule.class, INJECTS, STATIC_INJECTIONS, false, INCLUDES, true, false);
  }

  @Override
  public DynamicResourceModule newModule() {
    return new DynamicResourceModule();
  }

  @Override
   public void getBindings(BindingsGroup map, DynamicResourceModule module) {
    // ResourceCache and UpdateResourceCache are both backed by ResourceCacheImpl, whose binding is
    // a singleton, so both keys hand out the same object and a refresh through one interface is
    // seen by readers of the other.
    map.contributeProvidesBinding("com.amazon.mcc.resources.devicestate.AppstoreDeviceStateProvider", new ProvideAppstoreDeviceStateProviderProvidesAdapter(module));
    map.contributeProvidesBinding("com.amazon.mcc.resources.ResourceCache", new ProvideCacheProvidesAdapter(module));
    map.contributeProvidesBinding("com.amazon.mcc.resources.UpdateResourceCache", new ProvideUpdateResourceCacheProvidesAdapter(module));
    // The key carries the @Named qualifier in its text; ResourceCacheImpl's adapter requests this
    // exact string to get the 'resources' preferences file.
    map.contributeProvidesBinding("@javax.inject.Named(value=resources)/android.content.SharedPreferences", new ProvideSharedPreferencesesProvidesAdapter(module));
  }

  public static final class ProvideAppstoreDeviceStateProviderProvidesAdapter extends ProvidesBinding<AppstoreDeviceStateProvider>
      implements Provider<AppstoreDeviceStateProvider> {
    private final DynamicResourceModule module;
    private Binding<AppstoreDeviceStateProviderImpl> impl;

    public ProvideAppstoreDeviceStateProviderProvidesAdapter(DynamicResourceModule module) {
      // The false flag marks this binding as unscoped, so each get calls the module method again;
      // the last two strings identify the module method it wraps.
      super("com.amazon.mcc.resources.devicestate.AppstoreDeviceStateProvider", false, "com.amazon.mcc.resources.DynamicResourceModule", "provideAppstoreDeviceStateProvider");
      this.module = module;
      setLibrary(false);
    }

    @Override
    public void attach(Linker linker) {
      impl = (Binding<AppstoreDeviceStateProviderImpl>) linker.requestBinding("com.amazon.mcc.resources.devicestate.AppstoreDeviceStateProviderImpl", DynamicResourceModule.class, getClass().getClassLoader());
    }

    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
      getBindings.add(impl);
    }

    @Override
    public AppstoreDeviceStateProvider get() {
      // Returns whatever the module method returns, which here is the resolved
      // AppstoreDeviceStateProviderImpl itself.
      return module.provideAppstoreDeviceStateProvider(impl.get());
    }
  }

  public static final class ProvideCacheProvidesAdapter extends ProvidesBinding<ResourceCache>
      implements Provider<ResourceCache> {
    private final DynamicResourceModule module;
    private Binding<ResourceCacheImpl> impl;

    public ProvideCacheProvidesAdapter(DynamicResourceModule module) {
      super("com.amazon.mcc.resources.ResourceCache", false, "com.amazon.mcc.resources.DynamicResourceModule", "provideCache");
      this.module = module;
      setLibrary(false);
    }

    @Override
    public void attach(Linker linker) {
      // Requests the concrete class, so the linker uses ResourceCacheImpl's own inject adapter to
      // construct it.
      impl = (Binding<ResourceCacheImpl>) linker.requestBinding("com.amazon.mcc.resources.ResourceCacheImpl", DynamicResourceModule.class, getClass().getClassLoader());
    }

    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
      getBindings.add(impl);
    }

    @Override
    public ResourceCache get() {
      return module.provideCache(impl.get());
    }
  }

  public static final class ProvideUpdateResourceCacheProvidesAdapter extends ProvidesBinding<UpdateResourceCache>
      implements Provider<UpdateResourceCache> {
    private final DynamicResourceModule module;
    private Binding<ResourceCacheImpl> impl;

    public ProvideUpdateResourceCacheProvidesAdapter(DynamicResourceModule module) {
      super("com.amazon.mcc.resources.UpdateResourceCache", false, "com.amazon.mcc.resources.DynamicResourceModule", "provideUpdateResourceCache");
      this.module = module;
      setLibrary(false);
    }

    @Override
    public void attach(Linker linker) {
      // This is the same key that the ResourceCache provider requests, which is what makes both
      // interfaces share one linked binding.
      impl = (Binding<ResourceCacheImpl>) linker.requestBinding("com.amazon.mcc.resources.ResourceCacheImpl", DynamicResourceModule.class, getClass().getClassLoader());
    }

    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
      getBindings.add(impl);
    }

    @Override
    public UpdateResourceCache get() {
      return module.provideUpdateResourceCache(impl.get());
    }
  }

  public static final class ProvideSharedPreferencesesProvidesAdapter extends ProvidesBinding<SharedPreferences>
      implements Provider<SharedPreferences> {
    private final DynamicResourceModule module;
    private Binding<Context> context;

    public ProvideSharedPreferencesesProvidesAdapter(DynamicResourceModule module) {
      super("@javax.inject.Named(value=resources)/android.content.SharedPreferences", false, "com.amazon.mcc.resources.DynamicResourceModule", "provideSharedPreferenceses");
      this.module = module;
      setLibrary(false);
    }

    @Override
    public void attach(Linker linker) {
      context = (Binding<Context>) linker.requestBinding("android.content.Context", DynamicResourceModule.class, getClass().getClassLoader());
    }

    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
      getBindings.add(context);
    }

    @Override
    public SharedPreferences get() {
      // Calls into the module, which opens the 'resources' preferences file from the linked
      // Context.
      return module.provideSharedPreferenceses(context.get());
    }
  }
}
