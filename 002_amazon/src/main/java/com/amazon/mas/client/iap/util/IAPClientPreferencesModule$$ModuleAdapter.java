/*
 * Registers IAPClientPreferencesModule with Dagger. getBindings() adds one binding under the
 * IAPClientPreferences key, and that binding's get() calls the module's provide method. The module
 * has no injects, static injections or includes.
 */
package com.amazon.mas.client.iap.util;

import dagger.internal.BindingsGroup;
import dagger.internal.ModuleAdapter;
import dagger.internal.ProvidesBinding;

import javax.inject.Provider;

/**
 * A manifest of {@code @Provides} methods for IAPClientPreferencesModule.
 */
public final class IAPClientPreferencesModule$$ModuleAdapter extends ModuleAdapter<IAPClientPreferencesModule> {
  private static final String[] INJECTS = new String[] {
  };
  private static final Class<?>[] STATIC_INJECTIONS = new Class<?>[] {
  };
  private static final Class<?>[] INCLUDES = new Class<?>[] {
  };

  public IAPClientPreferencesModule$$ModuleAdapter() {
    // The two trailing true flags are complete and library. They must agree with the module's
    // annotation, where complete is left at its default of true.
    super(IAPClientPreferencesModule.class, INJECTS, STATIC_INJECTIONS, false, INCLUDES, true, true);
  }

  @Override
  public IAPClientPreferencesModule newModule() {
    return new IAPClientPreferencesModule();
  }

  @Override
  public void getBindings(BindingsGroup map, IAPClientPreferencesModule module) {
    // The key is the fully qualified type name, and dependents find this binding under that key.
    map.contributeProvidesBinding("com.amazon.mas.client.iap.util.IAPClientPreferences", new ProvideIAPClientPreferencesProvidesAdapter(module));
  }

  /**
   * A {@code Binding<IAPClientPreferences>} used to inject the {@code @Provides}-annotated method in {@link com.amazon.mas.client.iap.util.IAPClientPreferencesModule#provideIAPClientPreferences}.
   */
  public static final class ProvideIAPClientPreferencesProvidesAdapter extends ProvidesBinding<IAPClientPreferences> implements Provider<IAPClientPreferences> {
    private final IAPClientPreferencesModule module;

    public ProvideIAPClientPreferencesProvidesAdapter(IAPClientPreferencesModule module) {
      // False means not a singleton, so every injection calls provideIAPClientPreferences() and
      // gets a new instance.
      super("com.amazon.mas.client.iap.util.IAPClientPreferences", false, "com.amazon.mas.client.iap.util.IAPClientPreferencesModule", "provideIAPClientPreferences");
      this.module = module;
      // Marked as a library binding, so Dagger does not report it when nothing uses it.
      setLibrary(true);
    }

    @Override
    public IAPClientPreferences get() {
      return module.provideIAPClientPreferences();
    }
  }
}
