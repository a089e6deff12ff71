/*
 * Fills ValidatePasswordHelper's IAPClientPreferences and IAP fields: attach looks both up by
 * class-name key, getDependencies lists them as members-injection dependencies, and injectMembers
 * assigns their values.
 */
package com.amazon.mas.client.parentalcontrols.dialogs;

import com.amazon.iap.IAP;
import com.amazon.mas.client.iap.util.IAPClientPreferences;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

/**
 * Injector for {@link com.amazon.mas.client.parentalcontrols.dialogs.ValidatePasswordHelper}.
 */
public final class ValidatePasswordHelper$$InjectAdapter extends Binding<ValidatePasswordHelper>
    implements MembersInjector<ValidatePasswordHelper> {
  private Binding<IAPClientPreferences> iapClientPrefs;

  private Binding<IAP> iap;

  public ValidatePasswordHelper$$InjectAdapter() {
    super(null, "members/com.amazon.mas.client.parentalcontrols.dialogs.ValidatePasswordHelper", 
        false, ValidatePasswordHelper.class);
  }

  @Override
  public void attach(Linker linker) {
    iapClientPrefs = (Binding<IAPClientPreferences>) linker.requestBinding("com.amazon.mas.client.iap.util.IAPClientPreferences", 
        ValidatePasswordHelper.class, 
        getClass().getClassLoader());

    iap = (Binding<IAP>) linker.requestBinding("com.amazon.iap.IAP", 
        ValidatePasswordHelper.class, 
        getClass().getClassLoader());
  }

  /**
   * getBindings is left empty because the helper is built with its own constructor. Both keys
   * serve field injection only.
   */
  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(iapClientPrefs);
    injectMembersBindings.add(iap);
  }

  @Override
  public void injectMembers(ValidatePasswordHelper object) {
    object.iapClientPrefs = iapClientPrefs.get();
    object.iap = iap.get();
  }
}
