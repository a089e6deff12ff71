/*
 * Tells the Dagger graph what TimingEventModule provides: a single binding for
 * TimingEventRecorder. The adapter's get asks the linked TimingEventRecorderImpl binding for an
 * instance. It then passes that instance through the module's provider method, so the module
 * decides what is returned.
 */
package com.amazon.mas.client.iap.timing;

import dagger.internal.Binding;
import dagger.internal.BindingsGroup;
import dagger.internal.Linker;
import dagger.internal.ModuleAdapter;
import dagger.internal.ProvidesBinding;

import java.util.Set;

import javax.inject.Provider;

/**
 * A manifest of {@code @Provides} methods in TimingEventModule.
 */
public final class TimingEventModule$$ModuleAdapter extends ModuleAdapter<TimingEventModule> {
  private static final String[] INJECTS = { };
  private static final Class<?>[] STATIC_INJECTIONS = { };
  private static final Class<?>[] INCLUDES = { };

  public TimingEventModule$$ModuleAdapter() {
    // The injects, static injections and includes are all empty. The flags mark the module as
    // complete, and as a library whose bindings may go unused.
    super(TimingEventModule.class, INJECTS, STATIC_INJECTIONS, false, INCLUDES, true, true);
  }

  @Override public TimingEventModule newModule() {
    return new TimingEventModule();
  }

  @Override public void getBindings(BindingsGroup map, TimingEventModule module) {
    map.contributeProvidesBinding("com.amazon.mas.client.iap.timing.TimingEventRecorder", new GetTimingEventRecorderProvidesAdapter(module));
  }

  /** Adapter for {@link com.amazon.mas.client.iap.timing.TimingEventModule#getTimingEventRecorder(com.amazon.mas.client.iap.timing.TimingEventRecorderImpl)}. */
  public static final class GetTimingEventRecorderProvidesAdapter extends ProvidesBinding<TimingEventRecorder> implements Provider<TimingEventRecorder> {
    private final TimingEventModule module;
    private Binding<TimingEventRecorderImpl> recorder;

    public GetTimingEventRecorderProvidesAdapter(TimingEventModule module) {
      // The true marks this binding as a singleton, matching the provider method's @Singleton, so
      // the graph keeps the first result.
      super("com.amazon.mas.client.iap.timing.TimingEventRecorder", true, "com.amazon.mas.client.iap.timing.TimingEventModule", "getTimingEventRecorder");
      this.module = module;
      setLibrary(true);
    }

    @SuppressWarnings("unchecked")
    @Override public void attach(Linker linker) {
      // This must be resolved before get is called, because get reads this binding.
      recorder = (Binding<TimingEventRecorderImpl>) linker.requestBinding("com.amazon.mas.client.iap.timing.TimingEventRecorderImpl", TimingEventModule.class, getClass().getClassLoader());
    }

    @Override public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
      // The recorder is listed under get dependencies because it is needed to build the result.
      getBindings.add(recorder);
    }

    @Override public TimingEventRecorder get() {
      return module.getTimingEventRecorder(recorder.get());
    }
  }
}
