/*
 * Dagger adapter that tells the graph how to build an IAP client from
 * IapClientDfatDecoratorModule. getBindings contributes one provides-binding keyed by the IAP
 * type. The linker then calls attach to resolve its two dependencies and getDependencies to report
 * them. get builds the value by pulling both dependencies and calling the module method. attach
 * must run before get, since get reads the bindings that attach fills in.
 */
package com.amazon.mas.client.iap;

import com.amazon.iap.IAP;
import com.amazon.iap.client.interceptor.Interceptor;
import com.amazon.mas.client.iap.dfat.DfatEventsManager;

import dagger.internal.Binding;
import dagger.internal.BindingsGroup;
import dagger.internal.Linker;
import dagger.internal.ModuleAdapter;
import dagger.internal.ProvidesBinding;

import java.util.List;
import java.util.Set;

import javax.inject.Provider;

/**
 * A manifest of {@link IapClientDfatDecoratorModule}.
 */
public final class IapClientDfatDecoratorModule$$ModuleAdapter extends ModuleAdapter<IapClientDfatDecoratorModule> {
  /**
   * A key of the form members/<class> marks IapMetricLogger for field injection, matching the
   * injects list on the module annotation.
   */
  private static final String[] INJECTS = { "members/com.amazon.mas.client.iap.metric.IapMetricLogger", };
  private static final Class<?>[] STATIC_INJECTIONS = new Class<?>[] {
  };
  private static final Class<?>[] INCLUDES = new Class<?>[] {
  };

  public IapClientDfatDecoratorModule$$ModuleAdapter() {
    // The flags mirror the @dagger.Module annotation. This module may override other bindings for
    // the same key. It is incomplete, so its dependencies need not all be bound here. It is marked
    // as a library.
    super(IapClientDfatDecoratorModule.class, INJECTS, STATIC_INJECTIONS, true /* overrides */, INCLUDES, false /* complete */, true /*library*/);
  }

  @Override
  public IapClientDfatDecoratorModule newModule() {
    return new IapClientDfatDecoratorModule();
  }

  @Override
  public void getBindings(BindingsGroup map, IapClientDfatDecoratorModule module) {
    map.contributeProvidesBinding("com.amazon.iap.IAP", new GetIapClientDfatDecoratorProvidesAdapter(module));
  }

  /**
   * A {@code Binding<IAP>} which was generated from 
   * {@link #getIapClientDfatDecorator(List<Interceptor>,DfatEventsManager)}.
   */
  public static final class GetIapClientDfatDecoratorProvidesAdapter extends ProvidesBinding<IAP> implements Provider<IAP> {
    private final IapClientDfatDecoratorModule module;
    private Binding<List<Interceptor>> interceptors;
    private Binding<DfatEventsManager> dfatEventsManager;

    public GetIapClientDfatDecoratorProvidesAdapter(IapClientDfatDecoratorModule module) {
      // NOT_SINGLETON: each get call asks the module for a new IAP client.
      super("com.amazon.iap.IAP", NOT_SINGLETON, "com.amazon.mas.client.iap.IapClientDfatDecoratorModule", "getIapClientDfatDecorator");
      this.module = module;
      setLibrary(true);
    }

    @Override
    public void attach(Linker linker) {
      // The interceptor list is looked up by its @Named qualifier plus its full generic type. This
      // string has to match the qualifier and parameter type on the module method for the right
      // list to be supplied.
      interceptors = (Binding<List<Interceptor>>) linker.requestBinding("@javax.inject.Named(value=iap_digital_interceptors)/java.util.List<com.amazon.iap.client.interceptor.Interceptor>", IapClientDfatDecoratorModule.class, getClass().getClassLoader());
      dfatEventsManager = (Binding<DfatEventsManager>) linker.requestBinding("com.amazon.mas.client.iap.dfat.DfatEventsManager", IapClientDfatDecoratorModule.class, getClass().getClassLoader());
    }

    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
      // Reporting both bindings lets the graph link and check them before get is called.
      getBindings.add(interceptors);
      getBindings.add(dfatEventsManager);
    }

    @Override
    public IAP get() {
      return module.getIapClientDfatDecorator(interceptors.get(), dfatEventsManager.get());
    }
  }
}
