/*
 * Dagger binding that creates IapSettings with its no-argument constructor and then sets its
 * injected userPreferences field. attach must run first to resolve the UserPreferences binding.
 * getDependencies lists that binding only as a members-injection dependency, because the
 * constructor takes no arguments.
 */
package com.amazon.mas.bamberg.settings.iap;

import com.amazon.mas.client.settings.UserPreferences;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

public final class IapSettings$$InjectAdapter extends Binding<IapSettings> implements MembersInjector<IapSettings>, Provider<IapSettings> {
  private Binding<UserPreferences> userPreferences;

  public IapSettings$$InjectAdapter() {
    super("com.amazon.mas.bamberg.settings.iap.IapSettings", "members/com.amazon.mas.bamberg.settings.iap.IapSettings", false, IapSettings.class);
  }

  @Override
  public void attach(Linker linker) {
    userPreferences = (Binding<UserPreferences>) linker.requestBinding("com.amazon.mas.client.settings.UserPreferences", IapSettings.class, getClass().getClassLoader());
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(userPreferences);
  }

  @Override
  public IapSettings get() {
    IapSettings result = new IapSettings();
    injectMembers(result);
    return result;
  }

  @Override
  public void injectMembers(IapSettings object) {
    // Fills the package-visible field that the isIapEnabled and setIapEnabled methods read and
    // write.
    object.userPreferences = userPreferences.get();
  }

}
