/*
 * Dagger binding for PurchaseActivity that both constructs instances and injects their members.
 * attach() requests a binding for each of the five fields the class declares, plus a members-only
 * binding for AbstractPurchaseActivity. injectMembers() sets the subclass fields and then
 * delegates to that supertype binding so the inherited fields are filled as well. get() creates an
 * instance with the no-argument constructor and runs the same member injection on it.
 */
package com.amazon.mas.client.iap.purchase;

import com.amazon.banjo.common.BanjoPolicy;
import com.amazon.mas.client.iap.service.PurchaseTracker;
import com.amazon.mas.client.iap.util.IAPClientPreferences;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * A {@code Binding<PurchaseActivity>} implementation which satisfies Dagger's
 * compile time verification requirements. This binding can be used as a
 * {@code Provider<PurchaseActivity>} or injected directly into the graph.
 */
public final class PurchaseActivity$$InjectAdapter
    extends Binding<PurchaseActivity>
    implements MembersInjector<PurchaseActivity>, Provider<PurchaseActivity> {
  private Binding<PurchaseTracker> purchaseTracker;
  private Binding<PurchaseFragment> nativeFragment;
  private Binding<PurchaseWebViewFragment> webViewFragment;
  private Binding<IAPClientPreferences> iapPrefs;
  private Binding<BanjoPolicy> banjoPolicy;
  private Binding<AbstractPurchaseActivity> supertype;

  public PurchaseActivity$$InjectAdapter() {
    // Unlike the abstract parent's adapter, this one has a provide key, so the graph can supply
    // PurchaseActivity instances itself.
    super("com.amazon.mas.client.iap.purchase.PurchaseActivity", "members/com.amazon.mas.client.iap.purchase.PurchaseActivity", false, PurchaseActivity.class);
  }

  @Override
  public void attach(Linker linker) {
    purchaseTracker = (Binding<PurchaseTracker>) linker.requestBinding("com.amazon.mas.client.iap.service.PurchaseTracker", PurchaseActivity.class, getClass().getClassLoader());
    nativeFragment = (Binding<PurchaseFragment>) linker.requestBinding("com.amazon.mas.client.iap.purchase.PurchaseFragment", PurchaseActivity.class, getClass().getClassLoader());
    webViewFragment = (Binding<PurchaseWebViewFragment>) linker.requestBinding("com.amazon.mas.client.iap.purchase.PurchaseWebViewFragment", PurchaseActivity.class, getClass().getClassLoader());
    iapPrefs = (Binding<IAPClientPreferences>) linker.requestBinding("com.amazon.mas.client.iap.util.IAPClientPreferences", PurchaseActivity.class, getClass().getClassLoader());
    banjoPolicy = (Binding<BanjoPolicy>) linker.requestBinding("com.amazon.banjo.common.BanjoPolicy", PurchaseActivity.class, getClass().getClassLoader());
    // Requested by the parent's members key rather than a provide key, because the abstract
    // supertype only needs field injection.
    supertype = (Binding<AbstractPurchaseActivity>) linker.requestBinding("members/com.amazon.mas.client.iap.purchase.AbstractPurchaseActivity", PurchaseActivity.class, getClass().getClassLoader(), false, true);
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(purchaseTracker);
    injectMembersBindings.add(nativeFragment);
    injectMembersBindings.add(webViewFragment);
    injectMembersBindings.add(iapPrefs);
    injectMembersBindings.add(banjoPolicy);
    // Including the supertype binding lets the graph validate the parent's dependencies as part of
    // this class.
    injectMembersBindings.add(supertype);
  }

  @Override
  public PurchaseActivity get() {
    PurchaseActivity result = new PurchaseActivity();
    // A freshly constructed instance has no injected fields, so injection runs before the instance
    // is returned.
    injectMembers(result);
    return result;
  }

  @Override
  public void injectMembers(PurchaseActivity object) {
    object.purchaseTracker = purchaseTracker.get();
    object.nativeFragment = nativeFragment.get();
    object.webViewFragment = webViewFragment.get();
    object.iapPrefs = iapPrefs.get();
    object.banjoPolicy = banjoPolicy.get();
    // Runs after the subclass fields are set and fills parentalControlsHelper,
    // noConnectionFragment and iapClientPrefs, which the parent declares.
    supertype.injectMembers(object);
  }
}
