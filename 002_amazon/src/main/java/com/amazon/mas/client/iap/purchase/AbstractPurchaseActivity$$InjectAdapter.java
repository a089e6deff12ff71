/*
 * Dagger member injector that fills the three injected fields of AbstractPurchaseActivity.
 * attach() resolves one binding per field from the linker by its type key, and getDependencies()
 * reports those bindings for graph validation. injectMembers() then copies each binding's value
 * into the matching field, so attach must run first or the binding fields are still null.
 */
package com.amazon.mas.client.iap.purchase;

import com.amazon.mas.client.iap.util.IAPClientPreferences;
import com.amazon.mas.client.parentalcontrols.ParentalControlsHelper;
import com.amazon.venezia.connectivity.noconnection.NoConnectionFragmentBase;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

/**
 * A {@code Binding<AbstractPurchaseActivity>} implementation which satisfies Dagger's
 * compile time verification requirements. This binding can be used to inject members into an
 * instance of {@code AbstractPurchaseActivity}.
 */
public final class AbstractPurchaseActivity$$InjectAdapter
    extends Binding<AbstractPurchaseActivity>
    implements MembersInjector<AbstractPurchaseActivity> {
  private Binding<ParentalControlsHelper> parentalControlsHelper;
  private Binding<NoConnectionFragmentBase> noConnectionFragment;
  private Binding<IAPClientPreferences> iapClientPrefs;

  public AbstractPurchaseActivity$$InjectAdapter() {
    // The provide key is null, so this binding only injects members into an existing instance and
    // is never asked to construct one.
    super(null, "members/com.amazon.mas.client.iap.purchase.AbstractPurchaseActivity", false, AbstractPurchaseActivity.class);
  }

  @Override
  public void attach(Linker linker) {
    parentalControlsHelper = (Binding<ParentalControlsHelper>) linker.requestBinding("com.amazon.mas.client.parentalcontrols.ParentalControlsHelper", AbstractPurchaseActivity.class, getClass().getClassLoader());
    noConnectionFragment = (Binding<NoConnectionFragmentBase>) linker.requestBinding("com.amazon.venezia.connectivity.noconnection.NoConnectionFragmentBase", AbstractPurchaseActivity.class, getClass().getClassLoader());
    iapClientPrefs = (Binding<IAPClientPreferences>) linker.requestBinding("com.amazon.mas.client.iap.util.IAPClientPreferences", AbstractPurchaseActivity.class, getClass().getClassLoader());
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    // All three go into the members set because they are field injections rather than constructor
    // arguments.
    injectMembersBindings.add(parentalControlsHelper);
    injectMembersBindings.add(noConnectionFragment);
    injectMembersBindings.add(iapClientPrefs);
  }

  @Override
  public void injectMembers(AbstractPurchaseActivity object) {
    // The activity's fields are package-visible, which lets this same-package adapter assign them
    // directly.
    object.parentalControlsHelper = parentalControlsHelper.get();
    object.noConnectionFragment = noConnectionFragment.get();
    object.iapClientPrefs = iapClientPrefs.get();
  }
}
