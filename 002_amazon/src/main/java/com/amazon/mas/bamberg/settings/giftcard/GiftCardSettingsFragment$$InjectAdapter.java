/*
 * Dagger binding that builds GiftCardSettingsFragment and fills its three injected fields. attach
 * looks up the ResourceCache, MasDsClient and AccountSummaryProvider bindings by key.
 * getDependencies reports them as members-injection dependencies, because the fragment is built
 * with its no-argument constructor. get and injectMembers then copy each binding's value into the
 * fragment's package-visible fields. attach must run before get or injectMembers, since the three
 * binding fields stay null until then.
 */
package com.amazon.mas.bamberg.settings.giftcard;

import com.amazon.mas.client.account.summary.AccountSummaryProvider;
import com.amazon.mas.client.deviceservice.MasDsClient;
import com.amazon.mcc.resources.ResourceCache;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

public final class GiftCardSettingsFragment$$InjectAdapter extends Binding<GiftCardSettingsFragment> implements Provider<GiftCardSettingsFragment>, MembersInjector<GiftCardSettingsFragment> {
  private Binding<ResourceCache> resourceCache;
  private Binding<MasDsClient> client;
  private Binding<AccountSummaryProvider> accountSummaryProvider;

  public GiftCardSettingsFragment$$InjectAdapter() {
    // The first key is the provider key and the second the members-injection key. The false
    // argument marks the binding as not a singleton.
    super("com.amazon.mas.bamberg.settings.giftcard.GiftCardSettingsFragment", "members/com.amazon.mas.bamberg.settings.giftcard.GiftCardSettingsFragment", false, GiftCardSettingsFragment.class);
  }

  @Override
  public void attach(Linker linker) {
    resourceCache = (Binding<ResourceCache>) linker.requestBinding("com.amazon.mcc.resources.ResourceCache", GiftCardSettingsFragment.class, getClass().getClassLoader());
    client = (Binding<MasDsClient>) linker.requestBinding("com.amazon.mas.client.deviceservice.MasDsClient", GiftCardSettingsFragment.class, getClass().getClassLoader());
    accountSummaryProvider = (Binding<AccountSummaryProvider>) linker.requestBinding("com.amazon.mas.client.account.summary.AccountSummaryProvider", GiftCardSettingsFragment.class, getClass().getClassLoader());
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(resourceCache);
    injectMembersBindings.add(client);
    injectMembersBindings.add(accountSummaryProvider);
  }

  @Override
  public GiftCardSettingsFragment get() {
    GiftCardSettingsFragment result = new GiftCardSettingsFragment();
    injectMembers(result);
    return result;
  }

  @Override
  public void injectMembers(GiftCardSettingsFragment object) {
    object.resourceCache = resourceCache.get();
    object.client = client.get();
    object.accountSummaryProvider = accountSummaryProvider.get();
  }

}
