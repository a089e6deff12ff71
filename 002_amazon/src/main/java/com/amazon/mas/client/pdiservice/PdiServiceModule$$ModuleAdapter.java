/*
 * Connects PdiServiceModule to Dagger. It declares the three types the module may inject and the
 * modules it includes, and adds two provides bindings. Each binding calls one provider method on
 * the module instance given to getBindings. Neither binding is a singleton, so each request calls
 * the module method again.
 */
package com.amazon.mas.client.pdiservice;

import android.content.Context;

import com.amazon.mas.client.authentication.AuthenticationModule;
import com.amazon.mas.client.deviceservice.MasDsClientModule;
import com.amazon.mas.client.locker.inject.LockerModule;
import com.amazon.mas.client.metrics.context.MetricsFrameworkModule;
import com.amazon.mas.client.pdiservice.install.location.InstallLocationModule;
import com.amazon.mas.client.pdiservice.metrics.PdiLoggerModule;

import dagger.internal.Binding;
import dagger.internal.BindingsGroup;
import dagger.internal.Linker;
import dagger.internal.ModuleAdapter;
import dagger.internal.ProvidesBinding;

import java.util.Set;

import javax.inject.Provider;

/**
 * A manager of modules. This takes care of the plumbing for surfacing annotated module methods as
 * JSR-330 {@link Provider} implementations.
 */
public final class PdiServiceModule$$ModuleAdapter extends ModuleAdapter<PdiServiceModule> {
  /**
   * Members keys of the entry types; the PdiService key must match the members key used by
   * PdiService$$InjectAdapter.
   */
  private static final String[] INJECTS = { "members/com.amazon.mas.client.pdiservice.PdiService", "members/com.amazon.mas.client.pdiservice.throttle.PdiThrottlerService", "members/com.amazon.mas.client.pdiservice.purchase.OrderStatusService", };

  private static final Class<?>[] STATIC_INJECTIONS = { };

  /**
   * Same list as the includes of the module annotation, so these modules' bindings join the graph
   * whenever this module is used.
   */
  private static final Class<?>[] INCLUDES = { MasDsClientModule.class, AuthenticationModule.class, LockerModule.class, PdiLoggerModule.class, MetricsFrameworkModule.class, InstallLocationModule.class, };

  public PdiServiceModule$$ModuleAdapter() {
    // The flags after STATIC_INJECTIONS are overrides false, then complete false and library false
    // after INCLUDES. They match the module annotation, whose complete = false allows dependencies
    // such as Context to be bound elsewhere.
    super(PdiServiceModule.class, INJECTS, STATIC_INJECTIONS, false, INCLUDES, false, false);
  }

  @Override
  public PdiServiceModule newModule() {
    return new PdiServiceModule();
  }

  @Override
  public void getBindings(BindingsGroup map, PdiServiceModule module) {
    // Both bindings are keyed by the plain type name with no qualifier, so there can be only one
    // binding for each type in the graph.
    map.contributeProvidesBinding("com.amazon.mas.client.pdiservice.PdiPolicyProvider", new ProvidePdiPolicyProvidesAdapter(module));
    map.contributeProvidesBinding("com.amazon.mas.client.pdiservice.TemporaryApkLocationGenerator", new ProvideTemporaryApkLocationGeneratorProvidesAdapter(module));
  }

  /**
   * Provides {@code TemporaryApkLocationGenerator} through
   * {@code PdiServiceModule.provideTemporaryApkLocationGenerator(Context)}.
   */
  public static final class ProvideTemporaryApkLocationGeneratorProvidesAdapter extends ProvidesBinding<TemporaryApkLocationGenerator> implements Provider<TemporaryApkLocationGenerator> {
    private final PdiServiceModule module;
    private Binding<Context> context;

    public ProvideTemporaryApkLocationGeneratorProvidesAdapter(PdiServiceModule module) {
      super("com.amazon.mas.client.pdiservice.TemporaryApkLocationGenerator", false, "com.amazon.mas.client.pdiservice.PdiServiceModule", "provideTemporaryApkLocationGenerator");
      this.module = module;
      setLibrary(false);
    }

    @Override
    public void attach(Linker linker) {
      // Context has no binding in this module, so this lookup must be resolved by another module
      // in the graph.
      context = (Binding<Context>) linker.requestBinding("android.content.Context", PdiServiceModule.class, getClass().getClassLoader());
    }

    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
      // Context goes in getBindings because it is a provider method argument, not a field to
      // inject.
      getBindings.add(context);
    }

    @Override
    public TemporaryApkLocationGenerator get() {
      // Calls the module method with the resolved Context each time, so every injection point gets
      // its own generator.
      return module.provideTemporaryApkLocationGenerator(context.get());
    }
  }

  /**
   * Provides {@code PdiPolicyProvider} through {@code PdiServiceModule.providePdiPolicy()}.
   */
  public static final class ProvidePdiPolicyProvidesAdapter extends ProvidesBinding<PdiPolicyProvider> implements Provider<PdiPolicyProvider> {
    private final PdiServiceModule module;


    public ProvidePdiPolicyProvidesAdapter(PdiServiceModule module) {
      super("com.amazon.mas.client.pdiservice.PdiPolicyProvider", false, "com.amazon.mas.client.pdiservice.PdiServiceModule", "providePdiPolicy");
      this.module = module;
      setLibrary(false);
    }

    @Override
    public PdiPolicyProvider get() {
      // Has no dependencies, so this adapter overrides neither attach nor getDependencies.
      return module.providePdiPolicy();
    }
  }
}
