/*
 * Dagger glue for BasicBuildDetectorModule. The adapter creates the module and registers one
 * provides binding under the BuildDetector key. That binding, once linked, resolves the
 * BasicBuildDetector binding and hands its instance through the module's provider method. Order
 * matters: getBindings registers the adapter, attach sets impl, and only then may get be called,
 * since impl is set nowhere else.
 */
package com.amazon.mas.client;

import com.amazon.android.dagger.application.ContextModule;

import dagger.internal.Binding;
import dagger.internal.BindingsGroup;
import dagger.internal.Linker;
import dagger.internal.ModuleAdapter;
import dagger.internal.ProvidesBinding;

import java.util.Set;

import javax.inject.Provider;

/**
 * A {@code BindingsGroup} which contributes {com.amazon.mas.client.BuildDetector}.
 */
public final class BasicBuildDetectorModule$$ModuleAdapter extends ModuleAdapter<BasicBuildDetectorModule> {
  private static final String[] INJECTS = { };
  private static final Class<?>[] STATIC_INJECTIONS = { };
  /**
   * Mirrors the module annotation's includes list, so ContextModule is loaded along with this
   * module.
   */
  private static final Class<?>[] INCLUDES = { ContextModule.class, };

  public BasicBuildDetectorModule$$ModuleAdapter() {
    // The flags match the annotation: the module does not override, it is complete, and it is a
    // library module.
    super(BasicBuildDetectorModule.class, INJECTS, STATIC_INJECTIONS, false, INCLUDES, true, true);
  }

  @Override
  public BasicBuildDetectorModule newModule() {
    return new BasicBuildDetectorModule();
  }

  @Override
  public void getBindings(BindingsGroup map, BasicBuildDetectorModule module) {
    // The key is the interface name, so requests for BuildDetector resolve here and not straight
    // to BasicBuildDetector.
    map.contributeProvidesBinding("com.amazon.mas.client.BuildDetector", new ProvideBasicBuildDetectorProvidesAdapter(module));
  }

  /**
   * A {@code dagger.internal.ProvidesBinding<BuildDetector>} implementation
   * which follows Dagger's infrastructure requirements including:
   * <ul>
   * <li>Implementing the supertype Binding.
   * <li>Returning user-requested values from <code>provideFoo</code> methods in {@link #get()}.
   * <li>Forwarding requests for dependencies to implement {@link #attach(Linker)} and {@link #getDependencies(Set, Set)}.
   * </ul>
   */
  public static final class ProvideBasicBuildDetectorProvidesAdapter extends ProvidesBinding<BuildDetector> implements Provider<BuildDetector> {
    private final BasicBuildDetectorModule module;
    private Binding<BasicBuildDetector> impl;

    public ProvideBasicBuildDetectorProvidesAdapter(BasicBuildDetectorModule module) {
      // Key, singleton flag, module name and method name. Because the flag is false, each get
      // calls the provider method again.
      super("com.amazon.mas.client.BuildDetector", false, "com.amazon.mas.client.BasicBuildDetectorModule", "provideBasicBuildDetector");
      this.module = module;
      // Marks the binding as coming from a library module, matching library = true on the module.
      setLibrary(true);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void attach(Linker linker) {
      impl = (Binding<BasicBuildDetector>) linker.requestBinding("com.amazon.mas.client.BasicBuildDetector", BasicBuildDetectorModule.class, getClass().getClassLoader());
    }

    @Override
    public BuildDetector get() {
      // Delegates to the module method, which returns the linked detector unchanged.
      return module.provideBasicBuildDetector(impl.get());
    }

    @Override
    @SuppressWarnings("unchecked")
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
      // Reporting impl lets Dagger's graph validation see the dependency on BasicBuildDetector.
      getBindings.add(impl);
    }
  }
}
