/*
 * Fills the five @Inject fields of PasswordChallengeDialog through Dagger's members-injection
 * binding. attach looks up one binding per dependency by its class-name key. getDependencies
 * reports those bindings so the graph links them. injectMembers then copies each binding's value
 * into the dialog's package-private fields. attach must run before injectMembers, because until
 * then every binding field is null.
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
 * Injector for {@link com.amazon.mas.client.parentalcontrols.dialogs.PasswordChallengeDialog}.
 */
public final class PasswordChallengeDialog$$InjectAdapter extends Binding<PasswordChallengeDialog>
    implements MembersInjector<PasswordChallengeDialog> {
  private Binding<ResourceCache> resourceCache;

  private Binding<ParentalControlsHelper> parentalControls;

  private Binding<IAP> iap;

  private Binding<AccountSummaryProvider> accountSummaryProvider;

  private Binding<IAPClientPreferences> iapClientPrefs;

  public PasswordChallengeDialog$$InjectAdapter() {
    // With no provide key, this binding can only inject members into an instance that already
    // exists, here the dialog after its own constructor has run. The "members/" key names the
    // class, false marks it as not a singleton, and the class is recorded as what requires it.
    super(null, "members/com.amazon.mas.client.parentalcontrols.dialogs.PasswordChallengeDialog", 
        false, PasswordChallengeDialog.class);
  }

  @Override
  public void attach(Linker linker) {
    // Each request passes the key string, the class that needs it and this adapter's class loader.
    // The unchecked cast relies on the key naming the matching type.
    resourceCache = (Binding<ResourceCache>) linker.requestBinding("com.amazon.mcc.resources.ResourceCache", 
        PasswordChallengeDialog.class, 
        getClass().getClassLoader());

    parentalControls = (Binding<ParentalControlsHelper>) linker.requestBinding("com.amazon.mas.client.parentalcontrols.ParentalControlsHelper", 
        PasswordChallengeDialog.class, 
        getClass().getClassLoader());

    iap = (Binding<IAP>) linker.requestBinding("com.amazon.iap.IAP", 
        PasswordChallengeDialog.class, 
        getClass().getClassLoader());

    accountSummaryProvider = (Binding<AccountSummaryProvider>) linker.requestBinding("com.amazon.mas.client.account.summary.AccountSummaryProvider", 
        PasswordChallengeDialog.class, 
        getClass().getClassLoader());

    iapClientPrefs = (Binding<IAPClientPreferences>) linker.requestBinding("com.amazon.mas.client.iap.util.IAPClientPreferences", 
        PasswordChallengeDialog.class, 
        getClass().getClassLoader());
  }

  /**
   * getBindings stays empty because the dialog is never built by the graph. All five keys are
   * needed only for field injection.
   */
  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(resourceCache);
    injectMembersBindings.add(parentalControls);
    injectMembersBindings.add(iap);
    injectMembersBindings.add(accountSummaryProvider);
    injectMembersBindings.add(iapClientPrefs);
  }

  /**
   * Each get() asks that binding for its current value. Whether a fresh object or a shared one
   * comes back depends on how that binding is scoped.
   */
  @Override
  public void injectMembers(PasswordChallengeDialog object) {
    object.resourceCache = resourceCache.get();
    object.parentalControls = parentalControls.get();
    object.iap = iap.get();
    object.accountSummaryProvider = accountSummaryProvider.get();
    object.iapClientPrefs = iapClientPrefs.get();
  }
}
