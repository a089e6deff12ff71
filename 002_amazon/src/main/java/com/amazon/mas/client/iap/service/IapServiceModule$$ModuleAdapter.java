/*
 * Adapts IapServiceModule for Dagger's object graph. The constructor passes Dagger the module
 * class, the member-injection keys, the included ContextModule and the module flags. newModule
 * creates the module instance, and getBindings registers one provides binding for PurchaseTracker.
 * That binding asks the linker for a Context binding in attach and reports it as its only
 * dependency. When get is called, it passes the resolved Context to the module's
 * providePurchaseTracker.
 */
package com.amazon.mas.client.iap.service;

import android.content.Context;

import com.amazon.android.dagger.application.ContextModule;

import dagger.internal.Binding;
import dagger.internal.BindingsGroup;
import dagger.internal.Linker;
import dagger.internal.ModuleAdapter;
import dagger.internal.ProvidesBinding;

import java.util.Set;

import javax.inject.Provider;

public final class IapServiceModule$$ModuleAdapter extends ModuleAdapter<IapServiceModule> {
  /**
   * Each key is the "members/" prefix plus a class name and marks a class whose fields Dagger
   * injects; the entries follow the module's injects array in the same order.
   */
  private static final String[] INJECTS = { "members/com.amazon.mas.client.iap.service.ClearCheckpointDelegate", "members/com.amazon.mas.client.iap.service.ProcessPendingReceiptsDelegate", "members/com.amazon.mas.client.iap.service.IapService", "members/com.amazon.mas.client.iap.service.IapServiceHandler", "members/com.amazon.mas.client.iap.persistence.PersistentData", "members/com.amazon.mas.client.iap.database.PersistenceTable", "members/com.amazon.mas.client.iap.service.ProcessPendingReceiptsDelegate", "members/com.amazon.mas.client.iap.service.PurchaseConsumableDelegate", "members/com.amazon.mas.client.iap.service.PurchaseEntitlementDelegate", "members/com.amazon.mas.client.iap.service.PurchaseSubscriptionDelegate", "members/com.amazon.mas.client.iap.service.SyncPurchasesDelegate", };
  private static final Class<?>[] STATIC_INJECTIONS = { };
  private static final Class<?>[] INCLUDES = { ContextModule.class, };

  public IapServiceModule$$ModuleAdapter() {
    super(com.amazon.mas.client.iap.service.IapServiceModule.class, INJECTS, STATIC_INJECTIONS, false, INCLUDES, false, false);
  }

  @Override
  public IapServiceModule newModule() {
    return new IapServiceModule();
  }

  @Override
  public void getBindings(BindingsGroup map, IapServiceModule module) {
    // The binding is registered under the fully qualified type name with no qualifier, so every
    // request for PurchaseTracker in the graph resolves to this adapter.
    map.contributeProvidesBinding("com.amazon.mas.client.iap.service.PurchaseTracker", new ProvidePurchaseTrackerProvidesAdapter(module));
  }

  public static final class ProvidePurchaseTrackerProvidesAdapter extends ProvidesBinding<PurchaseTracker> implements Provider<PurchaseTracker> {
    private final IapServiceModule module;
    private Binding<Context> context;

    public ProvidePurchaseTrackerProvidesAdapter(IapServiceModule module) {
      // The second argument, true, marks the binding as a singleton, matching @Singleton on
      // providePurchaseTracker, so the first tracker built is reused.
      super("com.amazon.mas.client.iap.service.PurchaseTracker", true, "com.amazon.mas.client.iap.service.IapServiceModule", "providePurchaseTracker");
      this.module = module;
      setLibrary(false);
    }

    @Override
    public void attach(Linker linker) {
      // attach must run before get; until then context is null.
      context = (Binding<Context>) linker.requestBinding("android.content.Context", IapServiceModule.class, getClass().getClassLoader());
    }

    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
      getBindings.add(context);
    }

    @Override
    public PurchaseTracker get() {
      return module.providePurchaseTracker(context.get());
    }
  }
}
