/*
 * Registers BanjoCommonModule's four bindings with Dagger's runtime, each as a singleton provider
 * that calls the matching module method. getBindings gives the linker one adapter per type key.
 * The policy adapter then asks the linker in attach for the four values it needs, reports them in
 * getDependencies and reads them in get. Because keys are plain strings, a key used to contribute
 * a binding must match the string used to request it exactly.
 */
package com.amazon.banjo.common;

import com.amazon.mas.client.BasicBuildDetectorModule;
import com.amazon.mas.client.BuildDetector;

import dagger.internal.Binding;
import dagger.internal.BindingsGroup;
import dagger.internal.Linker;
import dagger.internal.ModuleAdapter;
import dagger.internal.ProvidesBinding;

import java.util.Set;

import javax.inject.Provider;

/**
 * Dagger module adapter for {@link BanjoCommonModule}, providing its bindings.
 */
public final class BanjoCommonModule$$ModuleAdapter extends ModuleAdapter<BanjoCommonModule> {
  /**
   * Empty, matching injects = {} on the module annotation, so this module adds no entry-point
   * types.
   */
  private static final String[] INJECTS = {

  };

  private static final Class<?>[] STATIC_INJECTIONS = {

  };

  /**
   * Included so its bindings join the graph; BuildDetector is the only key the policy adapter
   * requests that none of the four adapters here supplies.
   */
  private static final Class<?>[] INCLUDES = {
      BasicBuildDetectorModule.class,
  };

  public BanjoCommonModule$$ModuleAdapter() {
    // Arguments in order: module class, injects, static injections, overrides=false, includes,
    // complete=false so keys such as BuildDetector may come from elsewhere, and library=true so
    // unused bindings are not reported as errors.
    super(BanjoCommonModule.class, INJECTS, STATIC_INJECTIONS, false, INCLUDES, false, true);
  }

  @Override public BanjoCommonModule newModule() {
    return new BanjoCommonModule();
  }

  @Override public void getBindings(BindingsGroup map, BanjoCommonModule module) {
    // Each key is the interface's type name. Changing one of these entries changes what every
    // injector of that type receives, including the three config arguments fed to the policy.
    map.contributeProvidesBinding("com.amazon.banjo.common.BanjoPolicy", new ProvideDefaultBanjoPolicyProvidesAdapter(module));
    map.contributeProvidesBinding("com.amazon.banjo.common.BanjoPrestitialConfig", new ProvideNoSupportUIConfigProvidesAdapter(module));
    map.contributeProvidesBinding("com.amazon.banjo.common.BanjoGlobalConfig", new ProvideNoSupportGlobalConfigProvidesAdapter(module));
    map.contributeProvidesBinding("com.amazon.banjo.common.BanjoUserPreferences", new ProvideNoSupportBanjoUserPreferencesProvidesAdapter(module));
  }

  /**
   * Provides a binding of type {@link com.amazon.banjo.common.BanjoPolicy}
   */
  public static final class ProvideDefaultBanjoPolicyProvidesAdapter extends ProvidesBinding<BanjoPolicy> implements Provider<BanjoPolicy> {
    private final BanjoCommonModule module;
    private Binding<BuildDetector> buildDetector;
    private Binding<BanjoPrestitialConfig> uiConfig;
    private Binding<com.amazon.banjo.common.BanjoGlobalConfig> globalConfig;
    private Binding<com.amazon.banjo.common.BanjoUserPreferences> userPrefs;

    public ProvideDefaultBanjoPolicyProvidesAdapter(BanjoCommonModule module) {
      // The true flag marks the binding as a singleton, so provideDefaultBanjoPolicy runs once per
      // graph and one policy instance is shared; setLibrary exempts it from unused-binding checks.
      super("com.amazon.banjo.common.BanjoPolicy", true, "com.amazon.banjo.common.BanjoCommonModule", "provideDefaultBanjoPolicy");
      this.module = module;
      setLibrary(true);
    }

    @Override public void attach(Linker linker) {
      // The four binding fields stay null until the linker calls attach, so get works only after
      // linking.
      buildDetector = (Binding<BuildDetector>) linker.requestBinding("com.amazon.mas.client.BuildDetector", BanjoCommonModule.class, getClass().getClassLoader());
      uiConfig = (Binding<BanjoPrestitialConfig>) linker.requestBinding("com.amazon.banjo.common.BanjoPrestitialConfig", BanjoCommonModule.class, getClass().getClassLoader());
      globalConfig = (Binding<com.amazon.banjo.common.BanjoGlobalConfig>) linker.requestBinding("com.amazon.banjo.common.BanjoGlobalConfig", BanjoCommonModule.class, getClass().getClassLoader());
      userPrefs = (Binding<com.amazon.banjo.common.BanjoUserPreferences>) linker.requestBinding("com.amazon.banjo.common.BanjoUserPreferences", BanjoCommonModule.class, getClass().getClassLoader());
    }

    /**
     * Reporting all four lets the linker resolve them before this binding is used.
     */
    @Override public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
      getBindings.add(buildDetector);
      getBindings.add(uiConfig);
      getBindings.add(globalConfig);
      getBindings.add(userPrefs);
    }

    @Override public BanjoPolicy get() {
      // The three config values are singletons from this module, so a debug policy receives the
      // same instances that other injectors get.
      return module.provideDefaultBanjoPolicy(buildDetector.get(), uiConfig.get(), globalConfig.get(), userPrefs.get());
    }
  }

  /**
   * Provides a binding of type {@link com.amazon.banjo.common.BanjoPrestitialConfig}
   */
  public static final class ProvideNoSupportUIConfigProvidesAdapter extends ProvidesBinding<BanjoPrestitialConfig> implements Provider<BanjoPrestitialConfig> {
    private final BanjoCommonModule module;

    public ProvideNoSupportUIConfigProvidesAdapter(BanjoCommonModule module) {
      super("com.amazon.banjo.common.BanjoPrestitialConfig", true, "com.amazon.banjo.common.BanjoCommonModule", "provideNoSupportUIConfig");
      this.module = module;
      setLibrary(true);
    }

    @Override public BanjoPrestitialConfig get() {
      // Delegates with no dependencies, so this adapter needs no attach or getDependencies
      // override.
      return module.provideNoSupportUIConfig();
    }
  }

  /**
   * Provides a binding of type {@link com.amazon.banjo.common.BanjoGlobalConfig}
   */
  public static final class ProvideNoSupportGlobalConfigProvidesAdapter extends ProvidesBinding<BanjoGlobalConfig> implements Provider<BanjoGlobalConfig> {
    private final BanjoCommonModule module;

    public ProvideNoSupportGlobalConfigProvidesAdapter(BanjoCommonModule module) {
      super("com.amazon.banjo.common.BanjoGlobalConfig", true, "com.amazon.banjo.common.BanjoCommonModule", "provideNoSupportGlobalConfig");
      this.module = module;
      setLibrary(true);
    }

    @Override public BanjoGlobalConfig get() {
      return module.provideNoSupportGlobalConfig();
    }
  }

  /**
   * Provides a binding of type {@link com.amazon.banjo.common.BanjoUserPreferences}
   */
  public static final class ProvideNoSupportBanjoUserPreferencesProvidesAdapter extends ProvidesBinding<BanjoUserPreferences> implements Provider<BanjoUserPreferences> {
    private final BanjoCommonModule module;

    public ProvideNoSupportBanjoUserPreferencesProvidesAdapter(BanjoCommonModule module) {
      super("com.amazon.banjo.common.BanjoUserPreferences", true, "com.amazon.banjo.common.BanjoCommonModule", "provideNoSupportBanjoUserPreferences");
      this.module = module;
      setLibrary(true);
    }

    @Override public BanjoUserPreferences get() {
      return module.provideNoSupportBanjoUserPreferences();
    }
  }
}
