/*
 * Builds and fills ServiceConfigService objects for the Dagger dependency-injection graph. attach
 * looks up five bindings by key string: four for the injected fields, plus one that injects the
 * superclass's members. getDependencies reports those same five bindings to the linker. get and
 * injectMembers then read from them, so attach must have run first; otherwise every binding field
 * is still null.
 */
package com.amazon.mas.client.serviceconfig;

import com.amazon.android.service.WifiLockIntentService;
import com.amazon.mas.client.account.summary.AccountSummaryProvider;
import com.amazon.mas.client.security.broadcast.SecureBroadcastManager;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * A binding for {@link com.amazon.mas.client.serviceconfig.ServiceConfigService}'s
 * members.
 */
public final class ServiceConfigService$$InjectAdapter extends Binding<ServiceConfigService> implements MembersInjector<ServiceConfigService>, Provider<ServiceConfigService> {
  private Binding<AccountSummaryProvider> summaryProvider;
  private Binding<ServiceConfigLocator> locator;
  private Binding<ServiceConfigClient> client;
  private Binding<SecureBroadcastManager> secureBroadcastManager;
  private Binding<WifiLockIntentService> supertype;

  public ServiceConfigService$$InjectAdapter() {
    // The arguments are the key used to provide the type, the key used to inject its members,
    // false so that the binding is not a singleton (each get() builds a new service), and the
    // class that requires it.
    super("com.amazon.mas.client.serviceconfig.ServiceConfigService", "members/com.amazon.mas.client.serviceconfig.ServiceConfigService", false, com.amazon.mas.client.serviceconfig.ServiceConfigService.class);
  }

  /**
   * Used internally to link bindings/providers together at run time
   * according to their dependency graph.
   */
  @Override
  public void attach(Linker linker) {
    summaryProvider = (Binding<AccountSummaryProvider>) linker.requestBinding("com.amazon.mas.client.account.summary.AccountSummaryProvider", com.amazon.mas.client.serviceconfig.ServiceConfigService.class, getClass().getClassLoader());
    locator = (Binding<ServiceConfigLocator>) linker.requestBinding("com.amazon.mas.client.serviceconfig.ServiceConfigLocator", com.amazon.mas.client.serviceconfig.ServiceConfigService.class, getClass().getClassLoader());
    client = (Binding<ServiceConfigClient>) linker.requestBinding("com.amazon.mas.client.serviceconfig.ServiceConfigClient", com.amazon.mas.client.serviceconfig.ServiceConfigService.class, getClass().getClassLoader());
    secureBroadcastManager = (Binding<SecureBroadcastManager>) linker.requestBinding("com.amazon.mas.client.security.broadcast.SecureBroadcastManager", com.amazon.mas.client.serviceconfig.ServiceConfigService.class, getClass().getClassLoader());
    // The "members/" key asks only for the superclass's member injector. The two trailing flags
    // let linking succeed even if the superclass has no injectable members of its own.
    supertype = (Binding<WifiLockIntentService>) linker.requestBinding("members/com.amazon.android.service.WifiLockIntentService", com.amazon.mas.client.serviceconfig.ServiceConfigService.class, getClass().getClassLoader(), false, true);
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    // All five go into injectMembersBindings and none into getBindings, because the service is
    // built with its no-argument constructor and takes every dependency through fields.
    injectMembersBindings.add(summaryProvider);
    injectMembersBindings.add(locator);
    injectMembersBindings.add(client);
    injectMembersBindings.add(secureBroadcastManager);
    injectMembersBindings.add(supertype);
  }

  @Override
  public ServiceConfigService get() {
    ServiceConfigService result = new ServiceConfigService();
    injectMembers(result);
    return result;
  }

  @Override
  public void injectMembers(ServiceConfigService object) {
    // These assignments rely on the service's fields being package-private, which is why the
    // adapter sits in the same package.
    object.summaryProvider = summaryProvider.get();
    object.locator = locator.get();
    object.client = client.get();
    object.secureBroadcastManager = secureBroadcastManager.get();
    // The superclass members are injected after this class's own four fields.
    supertype.injectMembers(object);
  }

}
