/*
 * Registers the two provider methods of MetricsFrameworkModule with Dagger's runtime graph, so
 * that ActiveMetrics and MetricsRelaySettings can be looked up by string key. getBindings
 * contributes one ProvidesBinding per key. During linking, each binding's attach asks the Linker
 * for the bindings it depends on, and getDependencies reports them. get then calls the module
 * method with the resolved values. Resolving ActiveMetrics passes through the MetricsRelaySettings
 * binding, because that is one of its inputs. attach must run before get, since the dependency
 * fields stay null until then.
 */
package com.amazon.mas.client.metrics.context;

import android.content.Context;

import com.amazon.android.dagger.application.ContextModule;
import com.amazon.mas.client.BuildDetector;
import com.amazon.mas.client.featureconfig.FeatureConfigLocator;
import com.amazon.mas.client.featureconfig.FeatureConfigModule;
import com.amazon.mas.client.metrics.capture.ActiveMetrics;
import com.amazon.mas.client.metrics.capture.MetricsRelaySettings;

import dagger.internal.Binding;
import dagger.internal.BindingsGroup;
import dagger.internal.Linker;
import dagger.internal.ModuleAdapter;
import dagger.internal.ProvidesBinding;

import java.util.Set;

import javax.inject.Provider;

/**
 * A manifest of {@code @Provides} methods for {@link MetricsFrameworkModule}.
 */
public final class MetricsFrameworkModule$$ModuleAdapter extends ModuleAdapter<MetricsFrameworkModule> {
  /**
   * Members-injection entry point matching the module's injects list; graph validation starts from
   * these keys.
   */
  private static final String[] INJECTS = { "members/com.amazon.mas.client.metrics.service.PendingClientMetricsService", };
  private static final Class<?>[] STATIC_INJECTIONS = { };
  /**
   * Mirrors the module's includes, so these modules are loaded alongside this one and can supply
   * the dependencies requested below, such as Context.
   */
  private static final Class<?>[] INCLUDES = {
    ContextModule.class,
    FeatureConfigModule.class,
  };

  public MetricsFrameworkModule$$ModuleAdapter() {
    // With overrides set, these bindings replace any same-key binding from a non-overriding
    // module, for example MetricsModule's ActiveMetrics binding, whose provider throws.
    super(MetricsFrameworkModule.class, INJECTS, STATIC_INJECTIONS, true /*overrides*/, INCLUDES, true /*complete*/, true /*library*/);
  }

  @Override public MetricsFrameworkModule newModule() {
    return new MetricsFrameworkModule();
  }

  @Override public void getBindings(BindingsGroup map, MetricsFrameworkModule module) {
    // Keys are fully qualified type names; a key that differs from the requested type's name by
    // even one character leaves the binding unreachable.
    map.contributeProvidesBinding("com.amazon.mas.client.metrics.capture.ActiveMetrics", new ProvideActiveMetricsProvidesAdapter(module));
    map.contributeProvidesBinding("com.amazon.mas.client.metrics.capture.MetricsRelaySettings", new ProvideMetricsRelaySettingsProvidesAdapter(module));
  }

  /**
   * A {@code Binding<ActiveMetrics>} which was generated
   * from {@link MetricsFrameworkModule#provideActiveMetrics(android.content.Context, com.amazon.mas.client.metrics.capture.MetricsRelaySettings)}.
   */
  public static final class ProvideActiveMetricsProvidesAdapter extends ProvidesBinding<ActiveMetrics> implements Provider<ActiveMetrics> {
    private final MetricsFrameworkModule module;
    private Binding<Context> context;
    private Binding<MetricsRelaySettings> settings;

    public ProvideActiveMetricsProvidesAdapter(MetricsFrameworkModule module) {
      // The second argument marks the binding as singleton, matching @Singleton, so one
      // ActiveMetrics is built per graph.
      super("com.amazon.mas.client.metrics.capture.ActiveMetrics", true, "com.amazon.mas.client.metrics.context.MetricsFrameworkModule", "provideActiveMetrics");
      this.module = module;
      // Library bindings are not reported as errors when nothing in the graph consumes them.
      setLibrary(true);
    }

    @Override @SuppressWarnings("unchecked") public void attach(Linker linker) {
      // The module class is passed as the requester, so a failed lookup names this module; the
      // adapter's class loader resolves the type.
      context = (Binding<Context>) linker.requestBinding("android.content.Context", MetricsFrameworkModule.class, getClass().getClassLoader());
      settings = (Binding<MetricsRelaySettings>) linker.requestBinding("com.amazon.mas.client.metrics.capture.MetricsRelaySettings", MetricsFrameworkModule.class, getClass().getClassLoader());
    }

    /**
     * Only provision dependencies are reported; nothing here needs members injection.
     */
    @Override public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
      getBindings.add(context);
      getBindings.add(settings);
    }

    @Override public ActiveMetrics get() {
      // Each call reads the current values of both dependencies; caching of the result to a single
      // instance is left to the singleton flag set above.
      return module.provideActiveMetrics(context.get(), settings.get());
    }
  }

  /**
   * A {@code Binding<MetricsRelaySettings>} which was generated
   * from {@link MetricsFrameworkModule#provideMetricsRelaySettings(com.amazon.mas.client.featureconfig.FeatureConfigLocator, com.amazon.mas.client.BuildDetector)}.
   */
  public static final class ProvideMetricsRelaySettingsProvidesAdapter extends ProvidesBinding<MetricsRelaySettings> implements Provider<MetricsRelaySettings> {
    private final MetricsFrameworkModule module;
    private Binding<FeatureConfigLocator> locator;
    private Binding<BuildDetector> buildDetector;

    public ProvideMetricsRelaySettingsProvidesAdapter(MetricsFrameworkModule module) {
      super("com.amazon.mas.client.metrics.capture.MetricsRelaySettings", true, "com.amazon.mas.client.metrics.context.MetricsFrameworkModule", "provideMetricsRelaySettings");
      this.module = module;
      setLibrary(true);
    }

    @Override @SuppressWarnings("unchecked") public void attach(Linker linker) {
      // Both inputs are resolved from other modules in the graph, since this module declares no
      // provider for either type.
      locator = (Binding<FeatureConfigLocator>) linker.requestBinding("com.amazon.mas.client.featureconfig.FeatureConfigLocator", MetricsFrameworkModule.class, getClass().getClassLoader());
      buildDetector = (Binding<BuildDetector>) linker.requestBinding("com.amazon.mas.client.BuildDetector", MetricsFrameworkModule.class, getClass().getClassLoader());
    }

    @Override public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
      getBindings.add(locator);
      getBindings.add(buildDetector);
    }

    @Override public MetricsRelaySettings get() {
      // Builds the settings from the resolved locator and build detector, using the defaults held
      // in the module.
      return module.provideMetricsRelaySettings(locator.get(), buildDetector.get());
    }
  }
}
