/*
 * Turns LockerModule's annotations and five provider methods into runtime dependency-injection
 * bindings, using string keys instead of reflection. The adapter tells the framework which classes
 * the module may inject, which modules it pulls in and how to create the module. getBindings then
 * contributes one binding object per provider method. Each binding follows the framework's fixed
 * order: attach resolves its dependency bindings through the Linker, getDependencies reports them
 * for graph validation, and get calls the matching LockerModule method with the resolved values.
 * Every key string here must stay identical to the one LockerModule's annotations imply, or a
 * consumer asking for that key would not find this binding.
 */
package com.amazon.mas.client.locker.inject;

import android.content.Context;
import android.content.SharedPreferences;

import com.amazon.mas.client.authentication.AuthenticationModule;
import com.amazon.mas.client.deviceservice.MasDsClientModule;
import com.amazon.mas.client.featureconfig.FeatureConfigModule;
import com.amazon.mas.client.locker.service.DefaultLockerPolicyProvider;
import com.amazon.mas.client.locker.service.LockerPolicyProvider;
import com.amazon.mas.client.locker.service.appmgr.AppManagerAndroidPackageDelegate;
import com.amazon.mas.client.locker.service.appmgr.AppManagerCloudDeleteDelegate;
import com.amazon.mas.client.locker.service.appmgr.AppManagerDeregistrationDelegate;
import com.amazon.mas.client.locker.service.appmgr.AppManagerLocalAppDelegate;
import com.amazon.mas.client.locker.service.appmgr.AppManagerMultilinePurchaseDelegate;
import com.amazon.mas.client.locker.service.appmgr.AppManagerOpenDelegate;
import com.amazon.mas.client.locker.service.appmgr.AppManagerPurchaseDelegate;
import com.amazon.mas.client.locker.service.appmgr.AppManagerRemoveEntitlementDelegate;
import com.amazon.mas.client.locker.service.appmgr.AppManagerSafeModeAppDownloadDelegate;
import com.amazon.mas.client.locker.service.appmgr.AppManagerShareAppDelegate;
import com.amazon.mas.client.locker.service.appmgr.AppManagerStateDelegate;
import com.amazon.mas.client.locker.service.appmgr.AppManagerUpdateDelegate;
import com.amazon.mas.client.locker.service.appmgr.AppManagerVerifyAndInsertDelegate;
import com.amazon.mas.client.locker.service.lockersync.DefaultLockerSyncerFactory;
import com.amazon.mas.client.locker.service.lockersync.LockerSyncerFactory;
import com.amazon.mas.client.locker.view.AppLocker;
import com.amazon.mas.client.locker.view.AppLockerImplementation;
import com.amazon.mas.client.serviceconfig.ServiceConfigModule;

import dagger.Lazy;
import dagger.internal.Binding;
import dagger.internal.BindingsGroup;
import dagger.internal.Linker;
import dagger.internal.ModuleAdapter;
import dagger.internal.ProvidesBinding;

import java.util.Map;
import java.util.Set;

import javax.inject.Provider;

public final class LockerModule$$ModuleAdapter extends ModuleAdapter<LockerModule> {
  /**
   * Entry-point keys matching the module's injects list. A "members/" prefix marks a class whose
   * fields or methods are injected. The LockerSyncerFactory entry has no prefix, so it is a
   * provision key, and ProvideLockerSyncerFactoryProvidesAdapter below satisfies it.
   */
  private static final String[] INJECTS = { "members/com.amazon.mas.client.locker.service.appmgr.AppManagerService", "members/com.amazon.mas.client.locker.service.appmetadata.AppMetadataService", "members/com.amazon.mas.client.locker.LockerBroadcaster", "members/com.amazon.mas.client.locker.LockerProvider", "members/com.amazon.mas.client.locker.service.lockersync.LockerSyncService", "members/com.amazon.mas.client.locker.view.AppLockerImplementation$MetadataFetcher", "members/com.amazon.mas.client.locker.view.AppLockerImplementation", "members/com.amazon.mas.client.locker.service.lockersync.LockerSyncDecisionDelegate", "members/com.amazon.mas.client.locker.service.lockersync.GetLockerRequest", "members/com.amazon.mas.client.locker.service.lockersync.syncer.IncrementalLockerSyncer", "members/com.amazon.mas.client.locker.service.lockersync.syncer.FullLockerSyncer", "com.amazon.mas.client.locker.service.lockersync.LockerSyncerFactory", "members/com.amazon.mas.client.locker.service.lockersync.syncer.MetadataLockerSyncer", "members/com.amazon.mas.client.locker.LockerDatabase", "members/com.amazon.mas.client.locker.service.lockersync.LockerSyncAdapter", };

  /**
   * Empty because the module declares no static injections.
   */
  private static final Class<?>[] STATIC_INJECTIONS = {  };

  /**
   * Modules merged into the same graph. Because the module is marked complete, every dependency
   * requested in the attach methods below must be satisfiable from LockerModule plus these four.
   */
  private static final Class<?>[] INCLUDES = {
      AuthenticationModule.class,
      ServiceConfigModule.class,
      MasDsClientModule.class,
      FeatureConfigModule.class,
  };

  /**
   * Flags passed to the base class. overrides=false means these bindings may not replace bindings
   * from other modules. complete=true makes the framework check that all dependencies resolve
   * within the module and its includes. library=true keeps it from reporting bindings that no
   * entry point uses.
   */
  public LockerModule$$ModuleAdapter() {
    super(LockerModule.class, INJECTS, STATIC_INJECTIONS,
        false /*overrides*/,
        INCLUDES /*includes*/,
        true /*complete*/,
        true /*library*/);
  }

  /**
   * LockerModule has a no-argument constructor and holds no state, so any fresh instance behaves
   * the same.
   */
  @Override 
  public LockerModule newModule() {
    return new LockerModule();
  }

  @Override 
  public void getBindings(BindingsGroup map, LockerModule module) {
    map.contributeProvidesBinding("@javax.inject.Named(value=appManagerServiceLazyMap)/java.util.Map", new ProvidesAppManagerServiceLazyMapProvidesAdapter(module));
    map.contributeProvidesBinding("@javax.inject.Named(value=lockerSharedPreferences)/android.content.SharedPreferences", new ProvidesSharedPreferencesProvidesAdapter(module));
    map.contributeProvidesBinding("com.amazon.mas.client.locker.view.AppLocker", new ProvideAppLockerProvidesAdapter(module));
    map.contributeProvidesBinding("com.amazon.mas.client.locker.service.LockerPolicyProvider", new ProvideLockerPolicyProviderProvidesAdapter(module));
    map.contributeProvidesBinding("com.amazon.mas.client.locker.service.lockersync.LockerSyncerFactory", new ProvideLockerSyncerFactoryProvidesAdapter(module));
  }

  /**
   * Binding for the map qualified as appManagerServiceLazyMap. The raw Map type mirrors the raw
   * return type of the module method.
   */
  public static final class ProvidesAppManagerServiceLazyMapProvidesAdapter extends ProvidesBinding<Map> implements Provider<Map> {
    private final LockerModule module;
    /**
     * Each field holds the binding for a dagger.Lazy wrapper of one delegate, not the delegate
     * itself. The fields stay null until attach runs.
     */
    private Binding<Lazy<AppManagerPurchaseDelegate>> appManagerPurchaseDelegateLazy;
    private Binding<Lazy<AppManagerStateDelegate>> appManagerStateDelegateLazy;
    private Binding<Lazy<AppManagerUpdateDelegate>> appManagerUpdateDelegateLazy;
    /**
     * Despite its name, this field is bound to the AppManagerOpenDelegate key. It feeds the
     * parameter in the same position of providesAppManagerServiceLazyMap.
     */
    private Binding<Lazy<AppManagerOpenDelegate>> appManagerRecencyDelegateLazy;
    private Binding<Lazy<AppManagerAndroidPackageDelegate>> appManagerAndroidPackageDelegateLazy;
    private Binding<Lazy<AppManagerDeregistrationDelegate>> appManagerDeregistrationDelegateLazy;
    private Binding<Lazy<AppManagerShareAppDelegate>> appManagerShareAppDelegateLazy;
    private Binding<Lazy<AppManagerRemoveEntitlementDelegate>> appManagerRemoveEntitlementDelegateLazy;
    private Binding<Lazy<AppManagerSafeModeAppDownloadDelegate>> appManagerSafeModeAppDownloadDelegateLazy;
    private Binding<Lazy<AppManagerCloudDeleteDelegate>> appManagerCloudDeleteDelegateLazy;
    private Binding<Lazy<AppManagerLocalAppDelegate>> appManagerLocalAppDelegateLazy;
    private Binding<Lazy<AppManagerVerifyAndInsertDelegate>> appManagerVerifyAndInsertDelegateLazy;
    private Binding<Lazy<AppManagerMultilinePurchaseDelegate>> appManagerMultilinePurchaseDelegateLazy;

    public ProvidesAppManagerServiceLazyMapProvidesAdapter(LockerModule module) {
      // The second argument, true, marks the binding as singleton, matching @Singleton on the
      // module method, so the map is built once per graph. The last two strings name the module
      // class and method for diagnostics.
      super("@javax.inject.Named(value=appManagerServiceLazyMap)/java.util.Map", true, "com.amazon.mas.client.locker.inject.LockerModule", "providesAppManagerServiceLazyMap");
      this.module = module;
      // Mirrors library=true on the module, so this binding is not reported if nothing injects it.
      setLibrary(true);
    }

    /**
     * Must run before get, since get dereferences these fields. Each request names LockerModule as
     * the requester, so a missing binding is reported against this module. Each field must be
     * paired with the key for its own delegate type.
     */
    @Override 
    public void attach(Linker linker) {
      appManagerPurchaseDelegateLazy = (Binding<Lazy<AppManagerPurchaseDelegate>>) linker.requestBinding("dagger.Lazy<com.amazon.mas.client.locker.service.appmgr.AppManagerPurchaseDelegate>", LockerModule.class, getClass().getClassLoader());
      appManagerStateDelegateLazy = (Binding<Lazy<AppManagerStateDelegate>>) linker.requestBinding("dagger.Lazy<com.amazon.mas.client.locker.service.appmgr.AppManagerStateDelegate>", LockerModule.class, getClass().getClassLoader());
      appManagerUpdateDelegateLazy = (Binding<Lazy<AppManagerUpdateDelegate>>) linker.requestBinding("dagger.Lazy<com.amazon.mas.client.locker.service.appmgr.AppManagerUpdateDelegate>", LockerModule.class, getClass().getClassLoader());
      appManagerRecencyDelegateLazy = (Binding<Lazy<AppManagerOpenDelegate>>) linker.requestBinding("dagger.Lazy<com.amazon.mas.client.locker.service.appmgr.AppManagerOpenDelegate>", LockerModule.class, getClass().getClassLoader());
      appManagerAndroidPackageDelegateLazy = (Binding<Lazy<AppManagerAndroidPackageDelegate>>) linker.requestBinding("dagger.Lazy<com.amazon.mas.client.locker.service.appmgr.AppManagerAndroidPackageDelegate>", LockerModule.class, getClass().getClassLoader());
      appManagerDeregistrationDelegateLazy = (Binding<Lazy<AppManagerDeregistrationDelegate>>) linker.requestBinding("dagger.Lazy<com.amazon.mas.client.locker.service.appmgr.AppManagerDeregistrationDelegate>", LockerModule.class, getClass().getClassLoader());
      appManagerShareAppDelegateLazy = (Binding<Lazy<AppManagerShareAppDelegate>>) linker.requestBinding("dagger.Lazy<com.amazon.mas.client.locker.service.appmgr.AppManagerShareAppDelegate>", LockerModule.class, getClass().getClassLoader());
      appManagerRemoveEntitlementDelegateLazy = (Binding<Lazy<AppManagerRemoveEntitlementDelegate>>) linker.requestBinding("dagger.Lazy<com.amazon.mas.client.locker.service.appmgr.AppManagerRemoveEntitlementDelegate>", LockerModule.class, getClass().getClassLoader());
      appManagerSafeModeAppDownloadDelegateLazy = (Binding<Lazy<AppManagerSafeModeAppDownloadDelegate>>) linker.requestBinding("dagger.Lazy<com.amazon.mas.client.locker.service.appmgr.AppManagerSafeModeAppDownloadDelegate>", LockerModule.class, getClass().getClassLoader());
      appManagerCloudDeleteDelegateLazy = (Binding<Lazy<AppManagerCloudDeleteDelegate>>) linker.requestBinding("dagger.Lazy<com.amazon.mas.client.locker.service.appmgr.AppManagerCloudDeleteDelegate>", LockerModule.class, getClass().getClassLoader());
      appManagerLocalAppDelegateLazy = (Binding<Lazy<AppManagerLocalAppDelegate>>) linker.requestBinding("dagger.Lazy<com.amazon.mas.client.locker.service.appmgr.AppManagerLocalAppDelegate>", LockerModule.class, getClass().getClassLoader());
      appManagerVerifyAndInsertDelegateLazy = (Binding<Lazy<AppManagerVerifyAndInsertDelegate>>) linker.requestBinding("dagger.Lazy<com.amazon.mas.client.locker.service.appmgr.AppManagerVerifyAndInsertDelegate>", LockerModule.class, getClass().getClassLoader());
      appManagerMultilinePurchaseDelegateLazy = (Binding<Lazy<AppManagerMultilinePurchaseDelegate>>) linker.requestBinding("dagger.Lazy<com.amazon.mas.client.locker.service.appmgr.AppManagerMultilinePurchaseDelegate>", LockerModule.class, getClass().getClassLoader());
    }

    /**
     * Reports all thirteen Lazy bindings as provision dependencies so that linking and validation
     * cover them. injectMembersBindings is left untouched because this binding injects no members.
     */
    @Override 
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
      getBindings.add(appManagerPurchaseDelegateLazy);
      getBindings.add(appManagerStateDelegateLazy);
      getBindings.add(appManagerUpdateDelegateLazy);
      getBindings.add(appManagerRecencyDelegateLazy);
      getBindings.add(appManagerAndroidPackageDelegateLazy);
      getBindings.add(appManagerDeregistrationDelegateLazy);
      getBindings.add(appManagerShareAppDelegateLazy);
      getBindings.add(appManagerRemoveEntitlementDelegateLazy);
      getBindings.add(appManagerSafeModeAppDownloadDelegateLazy);
      getBindings.add(appManagerCloudDeleteDelegateLazy);
      getBindings.add(appManagerLocalAppDelegateLazy);
      getBindings.add(appManagerVerifyAndInsertDelegateLazy);
      getBindings.add(appManagerMultilinePurchaseDelegateLazy);
    }

    /**
     * Each Binding<Lazy<...>>.get() returns a Lazy handle rather than a delegate, so building the
     * map constructs no delegate. The argument order is fixed by the distinct parameter types of
     * the module method.
     */
    @Override 
    public Map get() {
      return module.providesAppManagerServiceLazyMap(appManagerPurchaseDelegateLazy.get(), appManagerStateDelegateLazy.get(), appManagerUpdateDelegateLazy.get(), appManagerRecencyDelegateLazy.get(), appManagerAndroidPackageDelegateLazy.get(), appManagerDeregistrationDelegateLazy.get(), appManagerShareAppDelegateLazy.get(), appManagerRemoveEntitlementDelegateLazy.get(), appManagerSafeModeAppDownloadDelegateLazy.get(), appManagerCloudDeleteDelegateLazy.get(), appManagerLocalAppDelegateLazy.get(), appManagerVerifyAndInsertDelegateLazy.get(), appManagerMultilinePurchaseDelegateLazy.get());
    }
  }

  /**
   * Binding for the SharedPreferences qualified as lockerSharedPreferences. The false flag in the
   * constructor makes it unscoped, so every request calls the module method again.
   */
  public static final class ProvidesSharedPreferencesProvidesAdapter extends ProvidesBinding<SharedPreferences> implements Provider<SharedPreferences> {
    private final LockerModule module;
    private Binding<Context> context;

    public ProvidesSharedPreferencesProvidesAdapter(LockerModule module) {
      super("@javax.inject.Named(value=lockerSharedPreferences)/android.content.SharedPreferences", false, "com.amazon.mas.client.locker.inject.LockerModule", "providesSharedPreferences");
      this.module = module;
      setLibrary(true);
    }

    @Override 
    public void attach(Linker linker) {
      // LockerModule binds no Context itself, so this key must be satisfied by another module in
      // the graph.
      context = (Binding<Context>) linker.requestBinding("android.content.Context", LockerModule.class, getClass().getClassLoader());
    }

    @Override 
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
      getBindings.add(context);
    }

    @Override 
    public SharedPreferences get() {
      // Resolves the Context on each call, and the module turns it into the locker's private
      // preferences file.
      return module.providesSharedPreferences(context.get());
    }
  }

  /**
   * Exposes whatever the AppLockerImplementation binding yields under the AppLocker interface key.
   * It is unscoped at this level.
   */
  public static final class ProvideAppLockerProvidesAdapter extends ProvidesBinding<AppLocker> implements Provider<AppLocker> {
    private final LockerModule module;
    private Binding<AppLockerImplementation> appLockerImplementation;

    public ProvideAppLockerProvidesAdapter(LockerModule module) {
      super("com.amazon.mas.client.locker.view.AppLocker", false, "com.amazon.mas.client.locker.inject.LockerModule", "provideAppLocker");
      this.module = module;
      setLibrary(true);
    }

    @Override 
    public void attach(Linker linker) {
      appLockerImplementation = (Binding<AppLockerImplementation>) linker.requestBinding("com.amazon.mas.client.locker.view.AppLockerImplementation", LockerModule.class, getClass().getClassLoader());
    }

    @Override 
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
      getBindings.add(appLockerImplementation);
    }

    @Override 
    public AppLocker get() {
      // Passes the implementation straight through the module method. Its lifetime therefore
      // follows the AppLockerImplementation binding, not this one.
      return module.provideAppLocker(appLockerImplementation.get());
    }
  }

  /**
   * Singleton binding (true in the constructor) for LockerPolicyProvider. The first
   * DefaultLockerPolicyProvider produced is cached and returned for every later request in the
   * graph.
   */
  public static final class ProvideLockerPolicyProviderProvidesAdapter extends ProvidesBinding<LockerPolicyProvider> implements Provider<LockerPolicyProvider> {
    private final LockerModule module;
    private Binding<DefaultLockerPolicyProvider> defaultLockerPolicyProvider;

    public ProvideLockerPolicyProviderProvidesAdapter(LockerModule module) {
      super("com.amazon.mas.client.locker.service.LockerPolicyProvider", true, "com.amazon.mas.client.locker.inject.LockerModule", "provideLockerPolicyProvider");
      this.module = module;
      setLibrary(true);
    }

    @Override 
    public void attach(Linker linker) {
      // Requests the concrete class key. Consumers of LockerPolicyProvider never see this key
      // directly.
      defaultLockerPolicyProvider = (Binding<DefaultLockerPolicyProvider>) linker.requestBinding("com.amazon.mas.client.locker.service.DefaultLockerPolicyProvider", LockerModule.class, getClass().getClassLoader());
    }

    @Override 
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
      getBindings.add(defaultLockerPolicyProvider);
    }

    @Override 
    public LockerPolicyProvider get() {
      return module.provideLockerPolicyProvider(defaultLockerPolicyProvider.get());
    }
  }

  /**
   * Unscoped binding, so each LockerSyncerFactory request fetches a DefaultLockerSyncerFactory
   * again. This binding serves the unprefixed LockerSyncerFactory entry point in INJECTS.
   */
  public static final class ProvideLockerSyncerFactoryProvidesAdapter extends ProvidesBinding<LockerSyncerFactory> implements Provider<LockerSyncerFactory> {
    private final LockerModule module;
    private Binding<DefaultLockerSyncerFactory> defaultLockerSyncerFactory;

    public ProvideLockerSyncerFactoryProvidesAdapter(LockerModule module) {
      super("com.amazon.mas.client.locker.service.lockersync.LockerSyncerFactory", false, "com.amazon.mas.client.locker.inject.LockerModule", "provideLockerSyncerFactory");
      this.module = module;
      setLibrary(true);
    }

    @Override 
    public void attach(Linker linker) {
      defaultLockerSyncerFactory = (Binding<DefaultLockerSyncerFactory>) linker.requestBinding("com.amazon.mas.client.locker.service.lockersync.DefaultLockerSyncerFactory", LockerModule.class, getClass().getClassLoader());
    }

    @Override 
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
      getBindings.add(defaultLockerSyncerFactory);
    }

    @Override 
    public LockerSyncerFactory get() {
      // The module returns the concrete factory unchanged, typed as the interface.
      return module.provideLockerSyncerFactory(defaultLockerSyncerFactory.get());
    }
  }
}
