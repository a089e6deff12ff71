/*
 * Registers the four provider methods of UserPreferencesModule with Dagger's object graph, each
 * under a string key built from its return type and any @Named qualifier. Each nested adapter
 * follows the same lifecycle: attach() asks the Linker for the bindings its module method needs,
 * getDependencies() reports them so the graph can be validated, and get() resolves them and calls
 * the module method. attach() must therefore run before get(), because the dependency fields stay
 * null until then. The constructor hands the module's include list, entry point and flags to the
 * ModuleAdapter base class.
 */
package com.amazon.mas.client.settings;

import android.content.Context;

import com.amazon.android.dagger.application.ContextModule;
import com.amazon.mas.client.device.inject.DeviceInformationModule;
import com.amazon.mas.client.security.broadcast.SecureBroadcastManager;
import com.amazon.mas.client.settings.sync.SyncPolicy;
import com.amazon.mas.client.util.encryption.Obfuscator;
import com.amazon.mas.client.util.persistence.EncryptedPreferences;
import com.amazon.mas.client.util.persistence.PersistenceModule;

import dagger.internal.Binding;
import dagger.internal.BindingsGroup;
import dagger.internal.Linker;
import dagger.internal.ModuleAdapter;
import dagger.internal.ProvidesBinding;

import java.util.Set;

import javax.inject.Provider;

/**
 * A manifest of {@code @Provides} methods for UserPreferencesModule.
 */
public final class UserPreferencesModule$$ModuleAdapter extends ModuleAdapter<UserPreferencesModule> {
  private static final Class<?>[] INCLUDES = new Class<?>[] {
      ContextModule.class, PersistenceModule.class, DeviceInformationModule.class,
  };
  /**
   * Members-injection key of LegacySettingsMigrator, the single entry point this module declares;
   * the "members/" prefix distinguishes it from the provide key of the same class.
   */
  private static final String[] INJECTS = new String[] {
      "members/com.amazon.mas.client.settings.legacy.LegacySettingsMigrator",
  };
  private static final Class<?>[] STATIC_INJECTIONS = new Class<?>[] {
  };

  public UserPreferencesModule$$ModuleAdapter() {
    // Arguments follow the annotation: no static injections and overrides false, then complete and
    // library both true, so the graph must resolve every dependency but tolerates bindings nobody
    // uses.
    super(UserPreferencesModule.class, INJECTS, STATIC_INJECTIONS, false, INCLUDES, true, true);
  }

  @Override
  public UserPreferencesModule newModule() {
    return new UserPreferencesModule();
  }

  @Override
  public void getBindings(BindingsGroup map, UserPreferencesModule module) {
    // Binding the interface key to this adapter lets injection sites ask for UserPreferences while
    // the concrete instance comes from the BasicUserPreferences binding.
    map.contributeProvidesBinding("com.amazon.mas.client.settings.UserPreferences", new ProvidesUserPreferencesProvidesAdapter(module));
    // The key string must match the @Named value exactly, because LegacySettingsMigrator requests
    // this same key.
    map.contributeProvidesBinding("@javax.inject.Named(value=userSettingsSharedPreferences)/com.amazon.mas.client.util.persistence.EncryptedPreferences", new ProvidesSharedPreferencesProvidesAdapter(module));
    map.contributeProvidesBinding("@javax.inject.Named(value=non-local)/com.amazon.mas.client.security.broadcast.SecureBroadcastManager", new ProvideBroadcastManagerProvidesAdapter(module));
    map.contributeProvidesBinding("com.amazon.mas.client.settings.sync.SyncPolicy", new ProvideDefaultSyncPolicyProvidesAdapter(module));
  }

  /**
   * A {@code Binding<UserPreferences>} used to inject the {@code @Provides}-annotated method in {@link com.amazon.mas.client.settings.UserPreferencesModule#providesUserPreferences}.
   */
  public static final class ProvidesUserPreferencesProvidesAdapter extends ProvidesBinding<UserPreferences> implements Provider<UserPreferences> {
    private final UserPreferencesModule module;
    /**
     * Null until attach() runs; get() dereferences it.
     */
    private Binding<BasicUserPreferences> impl;

    public ProvidesUserPreferencesProvidesAdapter(UserPreferencesModule module) {
      // The false flag means this binding is not scoped, so each get() calls the module method
      // again; the last two arguments name the module class and method this binding stands for.
      super("com.amazon.mas.client.settings.UserPreferences", false, "com.amazon.mas.client.settings.UserPreferencesModule", "providesUserPreferences");
      this.module = module;
      // Marks the binding as library so an unused binding is not reported as an error, matching
      // library = true on the module.
      setLibrary(true);
    }

    @Override
    public void attach(Linker linker) {
      impl = (Binding<BasicUserPreferences>) linker.requestBinding("com.amazon.mas.client.settings.BasicUserPreferences", UserPreferencesModule.class, getClass().getClassLoader());
    }

    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
      getBindings.add(impl);
    }

    @Override
    public UserPreferences get() {
      // The module method returns its argument unchanged, so the result is exactly the
      // BasicUserPreferences instance resolved through impl.
      UserPreferences result = module.providesUserPreferences(impl.get());
      return result;
    }
  }

  /**
   * A {@code Binding<EncryptedPreferences>} used to inject the {@code @Provides}-annotated method in {@link com.amazon.mas.client.settings.UserPreferencesModule#providesSharedPreferences}.
   */
  public static final class ProvidesSharedPreferencesProvidesAdapter extends ProvidesBinding<EncryptedPreferences> implements Provider<EncryptedPreferences> {
    private final UserPreferencesModule module;
    private Binding<Context> context;
    private Binding<Obfuscator> obfuscator;

    public ProvidesSharedPreferencesProvidesAdapter(UserPreferencesModule module) {
      super("@javax.inject.Named(value=userSettingsSharedPreferences)/com.amazon.mas.client.util.persistence.EncryptedPreferences", false, "com.amazon.mas.client.settings.UserPreferencesModule", "providesSharedPreferences");
      this.module = module;
      setLibrary(true);
    }

    @Override
    public void attach(Linker linker) {
      context = (Binding<Context>) linker.requestBinding("android.content.Context", UserPreferencesModule.class, getClass().getClassLoader());
      obfuscator = (Binding<Obfuscator>) linker.requestBinding("com.amazon.mas.client.util.encryption.Obfuscator", UserPreferencesModule.class, getClass().getClassLoader());
    }

    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
      getBindings.add(context);
      getBindings.add(obfuscator);
    }

    @Override
    public EncryptedPreferences get() {
      // Not scoped, so every call wraps a fresh EncryptedPreferences around the same named
      // preferences file.
      EncryptedPreferences result = module.providesSharedPreferences(context.get(), obfuscator.get());
      return result;
    }
  }

  /**
   * A {@code Binding<SecureBroadcastManager>} used to inject the {@code @Provides}-annotated method in {@link com.amazon.mas.client.settings.UserPreferencesModule#provideBroadcastManager}.
   */
  public static final class ProvideBroadcastManagerProvidesAdapter extends ProvidesBinding<SecureBroadcastManager> implements Provider<SecureBroadcastManager> {
    private final UserPreferencesModule module;
    private Binding<Context> context;

    public ProvideBroadcastManagerProvidesAdapter(UserPreferencesModule module) {
      // The true flag matches @Singleton on provideBroadcastManager, so the graph caches one
      // SecureBroadcastManager.
      super("@javax.inject.Named(value=non-local)/com.amazon.mas.client.security.broadcast.SecureBroadcastManager", true, "com.amazon.mas.client.settings.UserPreferencesModule", "provideBroadcastManager");
      this.module = module;
      setLibrary(true);
    }

    @Override
    public void attach(Linker linker) {
      context = (Binding<Context>) linker.requestBinding("android.content.Context", UserPreferencesModule.class, getClass().getClassLoader());
    }

    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
      getBindings.add(context);
    }

    @Override
    public SecureBroadcastManager get() {
      SecureBroadcastManager result = module.provideBroadcastManager(context.get());
      return result;
    }
  }

  /**
   * A {@code Binding<SyncPolicy>} used to inject the {@code @Provides}-annotated method in {@link com.amazon.mas.client.settings.UserPreferencesModule#provideDefaultSyncPolicy}.
   */
  public static final class ProvideDefaultSyncPolicyProvidesAdapter extends ProvidesBinding<SyncPolicy> implements Provider<SyncPolicy> {
    private final UserPreferencesModule module;

    public ProvideDefaultSyncPolicyProvidesAdapter(UserPreferencesModule module) {
      super("com.amazon.mas.client.settings.sync.SyncPolicy", false, "com.amazon.mas.client.settings.UserPreferencesModule", "provideDefaultSyncPolicy");
      this.module = module;
      setLibrary(true);
    }

    /**
     * No attach() or getDependencies() override is needed, because provideDefaultSyncPolicy takes
     * no parameters.
     */
    @Override
    public SyncPolicy get() {
      // Each call returns a new DefaultSyncPolicy, since this binding is not scoped.
      SyncPolicy result = module.provideDefaultSyncPolicy();
      return result;
    }
  }
}
