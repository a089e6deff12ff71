/*
 * Registers MetricsModule's two providers with Dagger's runtime graph: a singleton ActiveMetrics
 * binding that depends on Context, and an unscoped MetricsSerializer binding with no dependencies.
 * The ActiveMetrics adapter requests the Context binding in attach and reports it in
 * getDependencies. The serializer adapter needs neither step, because its provider takes no
 * arguments. The adapter declares no injects and does not override. So when MetricsFrameworkModule
 * is also installed, that module's ActiveMetrics binding takes the shared key.
 */
package com.amazon.mas.client.metrics.context;

import android.content.Context;

import com.amazon.android.dagger.application.ContextModule;
import com.amazon.mas.client.metrics.capture.ActiveMetrics;
import com.amazon.mas.client.metrics.submit.MetricsSerializer;

import dagger.internal.Binding;
import dagger.internal.BindingsGroup;
import dagger.internal.Linker;
import dagger.internal.ModuleAdapter;
import dagger.internal.ProvidesBinding;

import java.util.Set;

import javax.inject.Provider;

/**
 * A manifest of {@code @Provides} methods for {@link MetricsModule}.
 */
public final class MetricsModule$$ModuleAdapter extends ModuleAdapter<MetricsModule> {
  private static final String[] INJECTS = { };
  private static final Class<?>[] STATIC_INJECTIONS = { };
  private static final Class<?>[] INCLUDES = {
    ContextModule.class,
  };

  public MetricsModule$$ModuleAdapter() {
    // overrides is false here, so an overriding module binding the same key wins instead of
    // causing a duplicate-binding conflict.
    super(MetricsModule.class, INJECTS, STATIC_INJECTIONS, false /*overrides*/, INCLUDES, true /*complete*/, true /*library*/);
  }

  @Override public MetricsModule newModule() {
    return new MetricsModule();
  }

  @Override public void getBindings(BindingsGroup map, MetricsModule module) {
    // Same key as the ActiveMetrics binding in MetricsFrameworkModule's adapter; only one of the
    // two is used in a graph holding both.
    map.contributeProvidesBinding("com.amazon.mas.client.metrics.capture.ActiveMetrics", new ProvideActiveMetricsProvidesAdapter(module));
    map.contributeProvidesBinding("com.amazon.mas.client.metrics.submit.MetricsSerializer", new ProvideMetricsSerializerProvidesAdapter(module));
  }

  /**
   * A {@code Binding<ActiveMetrics>} which was generated
   * from {@link MetricsModule#provideActiveMetrics(android.content.Context)}.
   */
  public static final class ProvideActiveMetricsProvidesAdapter extends ProvidesBinding<ActiveMetrics> implements Provider<ActiveMetrics> {
    private final MetricsModule module;
    private Binding<Context> context;

    public ProvideActiveMetricsProvidesAdapter(MetricsModule module) {
      // Marked singleton to match @Singleton, although the provider below never returns.
      super("com.amazon.mas.client.metrics.capture.ActiveMetrics", true, "com.amazon.mas.client.metrics.context.MetricsModule", "provideActiveMetrics");
      this.module = module;
      setLibrary(true);
    }

    @Override @SuppressWarnings("unchecked") public void attach(Linker linker) {
      context = (Binding<Context>) linker.requestBinding("android.content.Context", MetricsModule.class, getClass().getClassLoader());
    }

    @Override public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
      getBindings.add(context);
    }

    @Override public ActiveMetrics get() {
      // Reaching this call throws the module's RuntimeException; it happens only when no
      // overriding ActiveMetrics binding is installed.
      return module.provideActiveMetrics(context.get());
    }
  }

  /**
   * A {@code Binding<MetricsSerializer>} which was generated
   * from {@link MetricsModule#provideMetricsSerializer()}.
   */
  public static final class ProvideMetricsSerializerProvidesAdapter extends ProvidesBinding<MetricsSerializer> implements Provider<MetricsSerializer> {
    private final MetricsModule module;

    public ProvideMetricsSerializerProvidesAdapter(MetricsModule module) {
      // Singleton flag is false, so every injection of MetricsSerializer calls the provider again.
      super("com.amazon.mas.client.metrics.submit.MetricsSerializer", false, "com.amazon.mas.client.metrics.context.MetricsModule", "provideMetricsSerializer");
      this.module = module;
      setLibrary(true);
    }

    /**
     * No attach or getDependencies override is needed, since the provider method takes no
     * arguments.
     */
    @Override public MetricsSerializer get() {
      return module.provideMetricsSerializer();
    }
  }
}
