/*
 * Lets Dagger both construct and field-inject ConnectivityFragment. attach resolves the
 * ResourceCache binding and getDependencies declares it for member injection. get creates a
 * fragment with the public constructor and fills its fields, while injectMembers does only the
 * filling.
 */
package com.amazon.mas.client.iap.wifi;

import com.amazon.mcc.resources.ResourceCache;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

public final class ConnectivityFragment$$InjectAdapter extends Binding<ConnectivityFragment> implements MembersInjector<ConnectivityFragment>, Provider<ConnectivityFragment> {
  private Binding<ResourceCache> resourceCache;

  public ConnectivityFragment$$InjectAdapter() {
    super("com.amazon.mas.client.iap.wifi.ConnectivityFragment", "members/com.amazon.mas.client.iap.wifi.ConnectivityFragment", NOT_SINGLETON, ConnectivityFragment.class);
  }

  @Override
  public void attach(Linker linker) {
    resourceCache = (Binding<ResourceCache>) linker.requestBinding("com.amazon.mcc.resources.ResourceCache", ConnectivityFragment.class, getClass().getClassLoader());
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(resourceCache);
  }

  @Override
  public ConnectivityFragment get() {
    // The fragment's constructor already calls DaggerAndroid.inject before injectMembers runs on
    // the new instance here.
    ConnectivityFragment result = new ConnectivityFragment();
    injectMembers(result);
    return result;
  }

  @Override
  public void injectMembers(ConnectivityFragment object) {
    object.resourceCache = resourceCache.get();
  }
}
