/*
 * Registers with Dagger's graph the single binding of SelfUpdateSharedPreferencesModule, the
 * SharedPreferences qualified by @Named("selfUpdateSharedPreferences"). The linker first calls
 * attach to resolve the Context binding. getDependencies then reports that binding so the graph
 * can be checked. Each get calls the module's provider method with the current Context.
 */
package com.amazon.mas.client.selfupdate.prefs;

import android.content.Context;
import android.content.SharedPreferences;

import dagger.internal.Binding;
import dagger.internal.BindingsGroup;
import dagger.internal.Linker;
import dagger.internal.ModuleAdapter;
import dagger.internal.ProvidesBinding;

import java.util.Set;

import javax.inject.Provider;

/**
 * Module adapter for SelfUpdateSharedPreferencesModule, written by hand in the style of the
 * generated ones.
 */
public final class SelfUpdateSharedPreferencesModule$$ModuleAdapter extends ModuleAdapter<SelfUpdateSharedPreferencesModule> {
  private static final String[] INJECTS = { };
  private static final Class<?>[] STATIC_INJECTIONS = { };
  private static final Class<?>[] INCLUDES = { };

  public SelfUpdateSharedPreferencesModule$$ModuleAdapter() {
    // The flags say the module overrides nothing, is not complete on its own (it needs a Context
    // it does not provide) and is a library, matching the @Module annotation on the module class.
    super(SelfUpdateSharedPreferencesModule.class, INJECTS, STATIC_INJECTIONS, false, INCLUDES, false, true);
  }

  @Override public SelfUpdateSharedPreferencesModule newModule() {
    return new SelfUpdateSharedPreferencesModule();
  }

  @Override public void getBindings(BindingsGroup bindings, SelfUpdateSharedPreferencesModule module) {
    // UpdateStateManager$$InjectAdapter requests this exact string, so a change to the @Named
    // value must be made in both places and in the module.
    bindings.contributeProvidesBinding("@javax.inject.Named(value=selfUpdateSharedPreferences)/android.content.SharedPreferences", new ProvidesSelfUpdateSharedPreferencesProvidesAdapter(module));
  }

  public static final class ProvidesSelfUpdateSharedPreferencesProvidesAdapter extends ProvidesBinding<SharedPreferences>
      implements Provider<SharedPreferences> {
    private final SelfUpdateSharedPreferencesModule module;
    private Binding<Context> context;

    public ProvidesSelfUpdateSharedPreferencesProvidesAdapter(SelfUpdateSharedPreferencesModule module) {
      // The false marks the binding as not a singleton, so every get calls the provider method
      // again. setLibrary(true) keeps the binding from being reported as unused.
      super("@javax.inject.Named(value=selfUpdateSharedPreferences)/android.content.SharedPreferences", false, "com.amazon.mas.client.selfupdate.prefs.SelfUpdateSharedPreferencesModule", "providesSelfUpdateSharedPreferences");
      this.module = module;
      setLibrary(true);
    }

    @Override public void attach(Linker linker) {
      context = (Binding<Context>) linker.requestBinding("android.content.Context", SelfUpdateSharedPreferencesModule.class, getClass().getClassLoader());
    }

    @Override public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
      getBindings.add(context);
    }

    @Override public SharedPreferences get() {
      return module.providesSelfUpdateSharedPreferences(context.get());
    }
  }
}
