/*
 * Dagger module adapter that describes PurchaseServiceModule to the object graph. It lists
 * PurchaseService member injection as an entry point, includes MasDsClientModule, and registers
 * two provides bindings. getBindings creates one nested adapter per provider method. Each adapter
 * holds the module instance and forwards get to the matching module method, so every lookup of
 * PurchasePolicy or PurchaseRequestDecorator calls into the module again.
 */
package com.amazon.mas.client.purchaseservice;

import com.amazon.mas.client.deviceservice.MasDsClientModule;

import dagger.internal.BindingsGroup;
import dagger.internal.ModuleAdapter;
import dagger.internal.ProvidesBinding;

import javax.inject.Provider;

/**
 * A manifest of {@code @Provides} methods for PurchaseServiceModule.
 */
public final class PurchaseServiceModule$$ModuleAdapter extends ModuleAdapter<PurchaseServiceModule> {
  private static final String[] INJECTS = { "members/com.amazon.mas.client.purchaseservice.PurchaseService", };
  private static final Class<?>[] STATIC_INJECTIONS = {  };
  private static final Class<?>[] INCLUDES = {
      MasDsClientModule.class,
  };

  public PurchaseServiceModule$$ModuleAdapter() {
    // The two boolean pairs are the overrides, complete and library flags; overrides is false, so
    // these bindings do not replace others of the same key.
    super(PurchaseServiceModule.class, INJECTS, STATIC_INJECTIONS, false, INCLUDES, true, false);
  }

  @Override public PurchaseServiceModule newModule() {
    return new PurchaseServiceModule();
  }

  @Override public void getBindings(BindingsGroup map, PurchaseServiceModule module) {
    // The keys are the fully qualified type names, which are the same strings
    // PurchaseService$$InjectAdapter requests in attach.
    map.contributeProvidesBinding("com.amazon.mas.client.purchaseservice.PurchasePolicy", new ProvidePurchasePolicyProvidesAdapter(module));
    map.contributeProvidesBinding("com.amazon.mas.client.purchaseservice.PurchaseRequestDecorator", new ProvidePurchaseRequestDecoratorProvidesAdapter(module));
  }

  public static final class ProvidePurchasePolicyProvidesAdapter extends ProvidesBinding<PurchasePolicy>
      implements Provider<PurchasePolicy> {
    private final PurchaseServiceModule module;

    public ProvidePurchasePolicyProvidesAdapter(PurchaseServiceModule module) {
      // NOT_SINGLETON together with a forwarding get means each injection receives whatever the
      // module method returns on that call.
      super("com.amazon.mas.client.purchaseservice.PurchasePolicy", NOT_SINGLETON, "com.amazon.mas.client.purchaseservice.PurchaseServiceModule", "providePurchasePolicy");
      this.module = module;
      setLibrary(false);
    }

    @Override
    public PurchasePolicy get() {
      return module.providePurchasePolicy();
    }
  }

  public static final class ProvidePurchaseRequestDecoratorProvidesAdapter extends ProvidesBinding<PurchaseRequestDecorator>
      implements Provider<PurchaseRequestDecorator> {
    private final PurchaseServiceModule module;

    public ProvidePurchaseRequestDecoratorProvidesAdapter(PurchaseServiceModule module) {
      // Built the same way as the policy adapter, and again not cached, so each get calls
      // providePurchaseRequestDecorator afresh.
      super("com.amazon.mas.client.purchaseservice.PurchaseRequestDecorator", NOT_SINGLETON, "com.amazon.mas.client.purchaseservice.PurchaseServiceModule", "providePurchaseRequestDecorator");
      this.module = module;
      setLibrary(false);
    }

    @Override
    public PurchaseRequestDecorator get() {
      return module.providePurchaseRequestDecorator();
    }
  }
}
