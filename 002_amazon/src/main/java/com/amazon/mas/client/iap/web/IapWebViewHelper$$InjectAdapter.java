/*
 * Dagger binding that builds IapWebViewHelper and fills its IAPClientPreferences field. attach
 * must run before get or injectMembers, because until then the preferences binding is null.
 */
package com.amazon.mas.client.iap.web;

import com.amazon.mas.client.iap.util.IAPClientPreferences;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

public final class IapWebViewHelper$$InjectAdapter extends Binding<IapWebViewHelper> implements MembersInjector<IapWebViewHelper>, Provider<IapWebViewHelper> {
  private Binding<IAPClientPreferences> iapClientPreferences;

  public IapWebViewHelper$$InjectAdapter() {
    // Registers under the class's provide key and members key, not as a singleton.
    super("com.amazon.mas.client.iap.web.IapWebViewHelper", "members/com.amazon.mas.client.iap.web.IapWebViewHelper", false, IapWebViewHelper.class);
  }

  @Override
  public void attach(Linker linker) {
    iapClientPreferences = (Binding<IAPClientPreferences>) linker.requestBinding("com.amazon.mas.client.iap.util.IAPClientPreferences", IapWebViewHelper.class, getClass().getClassLoader());
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    // Listed as a members-injection dependency because the value is set on a field, not passed to
    // a constructor.
    injectMembersBindings.add(iapClientPreferences);
  }

  @Override
  public IapWebViewHelper get() {
    IapWebViewHelper result = new IapWebViewHelper();
    injectMembers(result);
    return result;
  }

  @Override
  public void injectMembers(IapWebViewHelper object) {
    object.iapClientPreferences = iapClientPreferences.get();
  }
}
