/*
 * Supplies Dagger with a way to build an IapPhysicalPurchaseFragment and fill in its @Inject
 * fields. attach() looks up one binding for each injected dependency plus the LoadingFragment
 * superclass, and getDependencies() reports them all as members-injection dependencies.
 * injectMembers() copies each binding's current value into the fragment's fields and then lets the
 * superclass binding inject the inherited fields. get() combines construction with that injection.
 */
package com.amazon.mas.client.iap.physical.purchase;

import com.amazon.identity.auth.device.api.MAPAccountManager;
import com.amazon.mas.client.account.summary.AccountSummaryProvider;
import com.amazon.mas.client.device.DeviceInspector;
import com.amazon.mas.client.iap.physical.util.IapPhysicalConfiguration;
import com.amazon.mas.client.iap.settings.IapSettings;
import com.amazon.mas.client.iap.util.IAPClientPreferences;
import com.amazon.mas.client.iap.util.LoadingFragment;
import com.amazon.mas.client.identity.CookieManager;
import com.amazon.mcc.resources.ResourceCache;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * Field and method binding for dependency injection.
 */
public final class IapPhysicalPurchaseFragment$$InjectAdapter extends Binding<IapPhysicalPurchaseFragment> implements MembersInjector<IapPhysicalPurchaseFragment>, Provider<IapPhysicalPurchaseFragment> {
  /**
   * Each binding stays null until attach() runs, so get() and injectMembers() need the linker to
   * have attached this adapter first.
   */
  private Binding<AccountSummaryProvider> accountSummaryProvider;
  private Binding<CookieManager> cookieManager;
  private Binding<DeviceInspector> deviceInspector;
  private Binding<IapPhysicalConfiguration> iapPhysicalConfig;
  private Binding<IapSettings> settings;
  private Binding<PhysicalPurchaseManager> purchaseManager;
  private Binding<ResourceCache> resourceCache;
  private Binding<MAPAccountManager> mapAccountManager;
  private Binding<IAPClientPreferences> iapClientPreferences;
  /**
   * Binding that injects the fields declared in LoadingFragment, so one call covers the whole
   * class hierarchy.
   */
  private Binding<LoadingFragment> supertype;

  public IapPhysicalPurchaseFragment$$InjectAdapter() {
    // Registers the provide key and the "members/" key for the fragment; the false flag means it
    // is not a singleton, and get() builds a new fragment on every call.
    super("com.amazon.mas.client.iap.physical.purchase.IapPhysicalPurchaseFragment", "members/com.amazon.mas.client.iap.physical.purchase.IapPhysicalPurchaseFragment", false, IapPhysicalPurchaseFragment.class);
  }

  @Override
  public void attach(Linker linker) {
    // Each dependency is requested by its fully qualified type name, with the fragment class
    // recorded as the requester for linker error reports.
    accountSummaryProvider = (Binding<AccountSummaryProvider>) linker.requestBinding("com.amazon.mas.client.account.summary.AccountSummaryProvider", IapPhysicalPurchaseFragment.class, getClass().getClassLoader());
    cookieManager = (Binding<CookieManager>) linker.requestBinding("com.amazon.mas.client.identity.CookieManager", IapPhysicalPurchaseFragment.class, getClass().getClassLoader());
    deviceInspector = (Binding<DeviceInspector>) linker.requestBinding("com.amazon.mas.client.device.DeviceInspector", IapPhysicalPurchaseFragment.class, getClass().getClassLoader());
    iapPhysicalConfig = (Binding<IapPhysicalConfiguration>) linker.requestBinding("com.amazon.mas.client.iap.physical.util.IapPhysicalConfiguration", IapPhysicalPurchaseFragment.class, getClass().getClassLoader());
    settings = (Binding<IapSettings>) linker.requestBinding("com.amazon.mas.client.iap.settings.IapSettings", IapPhysicalPurchaseFragment.class, getClass().getClassLoader());
    purchaseManager = (Binding<PhysicalPurchaseManager>) linker.requestBinding("com.amazon.mas.client.iap.physical.purchase.PhysicalPurchaseManager", IapPhysicalPurchaseFragment.class, getClass().getClassLoader());
    resourceCache = (Binding<ResourceCache>) linker.requestBinding("com.amazon.mcc.resources.ResourceCache", IapPhysicalPurchaseFragment.class, getClass().getClassLoader());
    mapAccountManager = (Binding<MAPAccountManager>) linker.requestBinding("com.amazon.identity.auth.device.api.MAPAccountManager", IapPhysicalPurchaseFragment.class, getClass().getClassLoader());
    iapClientPreferences = (Binding<IAPClientPreferences>) linker.requestBinding("com.amazon.mas.client.iap.util.IAPClientPreferences", IapPhysicalPurchaseFragment.class, getClass().getClassLoader());
    // The superclass is requested by its "members/" key, so the linker supplies only
    // LoadingFragment's field injection and never a way to construct it.
    supertype = (Binding<LoadingFragment>) linker.requestBinding("members/com.amazon.mas.client.iap.util.LoadingFragment", IapPhysicalPurchaseFragment.class, getClass().getClassLoader(), false, true);
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    // Every dependency goes into the members-injection set and none into getBindings, because the
    // fragment is built with its no-argument constructor and needs nothing for construction.
    injectMembersBindings.add(accountSummaryProvider);
    injectMembersBindings.add(cookieManager);
    injectMembersBindings.add(deviceInspector);
    injectMembersBindings.add(iapPhysicalConfig);
    injectMembersBindings.add(settings);
    injectMembersBindings.add(purchaseManager);
    injectMembersBindings.add(resourceCache);
    injectMembersBindings.add(mapAccountManager);
    injectMembersBindings.add(iapClientPreferences);
    injectMembersBindings.add(supertype);
  }

  @Override
  public IapPhysicalPurchaseFragment get() {
    IapPhysicalPurchaseFragment result = new IapPhysicalPurchaseFragment();
    // Without this call a fragment from get() would have null injected fields.
    injectMembers(result);
    return result;
  }

  @Override
  public void injectMembers(IapPhysicalPurchaseFragment object) {
    object.accountSummaryProvider = accountSummaryProvider.get();
    object.cookieManager = cookieManager.get();
    object.deviceInspector = deviceInspector.get();
    object.iapPhysicalConfig = iapPhysicalConfig.get();
    object.settings = settings.get();
    object.purchaseManager = purchaseManager.get();
    object.resourceCache = resourceCache.get();
    object.mapAccountManager = mapAccountManager.get();
    object.iapClientPreferences = iapClientPreferences.get();
    // The fragment's own fields are set first and the inherited LoadingFragment fields last.
    supertype.injectMembers(object);
  }
}
