/*
 * Injects five dependencies into the package-private fields of FirstPasswordChallengeDialog
 * through Dagger members injection. The linker first calls attach, which looks up one binding per
 * field, keyed by the field type's fully qualified name. getDependencies then reports those
 * bindings so they are linked as well. injectMembers finally copies each binding's value into the
 * dialog. attach must run before injectMembers, because the binding fields stay null until then.
 */
package com.amazon.mas.client.parentalcontrols.dialogs;

import com.amazon.iap.IAP;
import com.amazon.mas.client.account.summary.AccountSummaryProvider;
import com.amazon.mas.client.iap.util.IAPClientPreferences;
import com.amazon.mas.client.parentalcontrols.ParentalControlsHelper;
import com.amazon.mcc.resources.ResourceCache;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

/**
 * {@link dagger.MembersInjector} implementation for {@link FirstPasswordChallengeDialog}.
 */
public final class FirstPasswordChallengeDialog$$InjectAdapter extends Binding<FirstPasswordChallengeDialog> implements MembersInjector<FirstPasswordChallengeDialog> {
  private Binding<ResourceCache> resourceCache;
  private Binding<ParentalControlsHelper> parentalControls;
  private Binding<IAP> iap;
  private Binding<AccountSummaryProvider> accountSummaryProvider;
  private Binding<IAPClientPreferences> iapClientPrefs;

  public FirstPasswordChallengeDialog$$InjectAdapter() {
    // Passes no provide key, only the members key, so this binding fills fields of an existing
    // dialog and does not construct one.
    super(null, "members/com.amazon.mas.client.parentalcontrols.dialogs.FirstPasswordChallengeDialog", false, FirstPasswordChallengeDialog.class);
  }

  /**
   * Requests the bindings for the injected fields from the linker.
   */
  public void attach(Linker linker) {
    // Each cast is unchecked, so each key string must name exactly the type of the field it fills.
    resourceCache = (Binding<ResourceCache>)linker.requestBinding("com.amazon.mcc.resources.ResourceCache", FirstPasswordChallengeDialog.class, getClass().getClassLoader());
    parentalControls = (Binding<ParentalControlsHelper>)linker.requestBinding("com.amazon.mas.client.parentalcontrols.ParentalControlsHelper", FirstPasswordChallengeDialog.class, getClass().getClassLoader());
    iap = (Binding<IAP>)linker.requestBinding("com.amazon.iap.IAP", FirstPasswordChallengeDialog.class, getClass().getClassLoader());
    accountSummaryProvider = (Binding<AccountSummaryProvider>)linker.requestBinding("com.amazon.mas.client.account.summary.AccountSummaryProvider", FirstPasswordChallengeDialog.class, getClass().getClassLoader());
    iapClientPrefs = (Binding<IAPClientPreferences>)linker.requestBinding("com.amazon.mas.client.iap.util.IAPClientPreferences", FirstPasswordChallengeDialog.class, getClass().getClassLoader());
  }

  /**
   * Adds the bindings of the injected fields to the members-injection dependencies.
   */
  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    // Only the members-injection set is filled, and getBindings is left unchanged, because this
    // adapter only injects fields.
    injectMembersBindings.add(resourceCache);
    injectMembersBindings.add(parentalControls);
    injectMembersBindings.add(iap);
    injectMembersBindings.add(accountSummaryProvider);
    injectMembersBindings.add(iapClientPrefs);
  }

  /**
   * Injects the {@code @Inject} annotated fields of the given instance.
   */
  @Override
  public void injectMembers(FirstPasswordChallengeDialog object) {
    // Each get() runs at injection time, and the assignments need the dialog's fields to be
    // visible in this package.
    object.resourceCache = resourceCache.get();
    object.parentalControls = parentalControls.get();
    object.iap = iap.get();
    object.accountSummaryProvider = accountSummaryProvider.get();
    object.iapClientPrefs = iapClientPrefs.get();
  }

}
