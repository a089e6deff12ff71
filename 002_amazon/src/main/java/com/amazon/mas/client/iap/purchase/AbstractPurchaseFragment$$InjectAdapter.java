/*
 * Dagger 1 members-injection binding for AbstractPurchaseFragment. It resolves the fragment's
 * eight injected dependencies and the LoadingFragment members binding, then writes them into an
 * existing instance. The linker must call attach before getDependencies or injectMembers, because
 * both of those read the bindings that attach stores. injectMembers sets this class's fields first
 * and then hands the instance to the supertype binding, so the parent class's members are injected
 * too.
 */
package com.amazon.mas.client.iap.purchase;

import com.amazon.mas.client.account.summary.AccountSummaryProvider;
import com.amazon.mas.client.iap.automation.IAPAutomationPreferences;
import com.amazon.mas.client.iap.catalog.CatalogManager;
import com.amazon.mas.client.iap.service.PurchaseTracker;
import com.amazon.mas.client.iap.timing.TimingEventRecorder;
import com.amazon.mas.client.iap.util.IapConfig;
import com.amazon.mas.client.iap.util.LoadingFragment;
import com.amazon.mas.client.parentalcontrols.ParentalControlsHelper;
import com.amazon.mas.client.security.broadcast.SecureBroadcastManager;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

/**
 * A binding adapter for cases where an instance of {@code com.amazon.mas.client.iap.purchase.AbstractPurchaseFragment} is only ever requested by its members via {@link javax.inject.Inject @Inject}-annotated fields or methods.
 */
public final class AbstractPurchaseFragment$$InjectAdapter extends Binding<AbstractPurchaseFragment> implements MembersInjector<AbstractPurchaseFragment> {
  /**
   * Each Binding field stays null until attach fills it from the linker.
   */
  private Binding<AccountSummaryProvider> accountSummaryProvider;
  private Binding<CatalogManager> catalogManager;
  private Binding<ParentalControlsHelper> parentalControls;
  private Binding<PurchaseTracker> purchaseTracker;
  private Binding<SecureBroadcastManager> broadcastManager;
  private Binding<TimingEventRecorder> recorder;
  private Binding<IapConfig> iapConfig;
  private Binding<IAPAutomationPreferences> automationPrefs;
  /**
   * Members binding for LoadingFragment, used to inject the superclass's fields after this class's
   * own.
   */
  private Binding<LoadingFragment> supertype;

  public AbstractPurchaseFragment$$InjectAdapter() {
    // The null provide key and the "members/" key mark this as a members-only binding that cannot
    // construct the fragment itself; false means it is not a singleton.
    super(null, "members/com.amazon.mas.client.iap.purchase.AbstractPurchaseFragment", false, AbstractPurchaseFragment.class);
  }

  @Override
  public void attach(Linker linker) {
    // Keys are fully qualified type names. AbstractPurchaseFragment is passed as the requester, so
    // a missing binding is reported against it.
    accountSummaryProvider = (Binding<AccountSummaryProvider>) linker.requestBinding("com.amazon.mas.client.account.summary.AccountSummaryProvider", AbstractPurchaseFragment.class, getClass().getClassLoader());
    catalogManager = (Binding<CatalogManager>) linker.requestBinding("com.amazon.mas.client.iap.catalog.CatalogManager", AbstractPurchaseFragment.class, getClass().getClassLoader());
    parentalControls = (Binding<ParentalControlsHelper>) linker.requestBinding("com.amazon.mas.client.parentalcontrols.ParentalControlsHelper", AbstractPurchaseFragment.class, getClass().getClassLoader());
    purchaseTracker = (Binding<PurchaseTracker>) linker.requestBinding("com.amazon.mas.client.iap.service.PurchaseTracker", AbstractPurchaseFragment.class, getClass().getClassLoader());
    broadcastManager = (Binding<SecureBroadcastManager>) linker.requestBinding("com.amazon.mas.client.security.broadcast.SecureBroadcastManager", AbstractPurchaseFragment.class, getClass().getClassLoader());
    recorder = (Binding<TimingEventRecorder>) linker.requestBinding("com.amazon.mas.client.iap.timing.TimingEventRecorder", AbstractPurchaseFragment.class, getClass().getClassLoader());
    iapConfig = (Binding<IapConfig>) linker.requestBinding("com.amazon.mas.client.iap.util.IapConfig", AbstractPurchaseFragment.class, getClass().getClassLoader());
    automationPrefs = (Binding<IAPAutomationPreferences>) linker.requestBinding("com.amazon.mas.client.iap.automation.IAPAutomationPreferences", AbstractPurchaseFragment.class, getClass().getClassLoader());
    // The "members/" key asks for the parent's members injector rather than a provider of
    // LoadingFragment. The two flags are mustHaveInjections false and library true.
    supertype = (Binding<LoadingFragment>) linker.requestBinding("members/com.amazon.mas.client.iap.util.LoadingFragment", AbstractPurchaseFragment.class, getClass().getClassLoader(), false, true);
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    // All nine bindings are members-injection dependencies, so the getBindings set is left
    // untouched.
    injectMembersBindings.add(accountSummaryProvider);
    injectMembersBindings.add(catalogManager);
    injectMembersBindings.add(parentalControls);
    injectMembersBindings.add(purchaseTracker);
    injectMembersBindings.add(broadcastManager);
    injectMembersBindings.add(recorder);
    injectMembersBindings.add(iapConfig);
    injectMembersBindings.add(automationPrefs);
    injectMembersBindings.add(supertype);
  }

  @Override
  public void injectMembers(AbstractPurchaseFragment object) {
    // get() is called on every injection, so each binding decides the scoping of its own instance,
    // not this adapter.
    object.accountSummaryProvider = accountSummaryProvider.get();
    object.catalogManager = catalogManager.get();
    object.parentalControls = parentalControls.get();
    object.purchaseTracker = purchaseTracker.get();
    object.broadcastManager = broadcastManager.get();
    object.recorder = recorder.get();
    object.iapConfig = iapConfig.get();
    object.automationPrefs = automationPrefs.get();
    // Parent injection runs last, after the eight subclass fields are set.
    supertype.injectMembers(object);
  }

}
