/*
 * Supplies AppManagerMissingAppDelegate instances to Dagger's object graph. The linker calls
 * attach, which looks up one binding for each of the three constructor arguments and one for the
 * injectable members of AbstractAppManagerAppInfoDelegate. getDependencies reports these bindings
 * so the graph can check them. get then builds a delegate from the resolved values and fills in
 * the superclass members. attach must run before get or injectMembers, because every binding field
 * stays null until it does.
 */
package com.amazon.mas.client.locker.service.appmgr;

import com.amazon.mas.client.account.summary.AccountSummaryProvider;
import com.amazon.mas.client.deviceservice.MasDsClient;
import com.amazon.mas.client.locker.service.LockerPolicyProvider;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * Dagger binding for com.amazon.mas.client.locker.service.appmgr.AppManagerMissingAppDelegate.
 */
public final class AppManagerMissingAppDelegate$$InjectAdapter extends Binding<AppManagerMissingAppDelegate> implements MembersInjector<AppManagerMissingAppDelegate>, Provider<AppManagerMissingAppDelegate> {
  private Binding<AccountSummaryProvider> accountProvider;
  private Binding<MasDsClient> masDsClient;
  private Binding<LockerPolicyProvider> lockerPolicyProvider;
  private Binding<AbstractAppManagerAppInfoDelegate> supertype;

  public AppManagerMissingAppDelegate$$InjectAdapter() {
    // The false argument marks the binding as not a singleton, so each get call returns a new
    // delegate.
    super("com.amazon.mas.client.locker.service.appmgr.AppManagerMissingAppDelegate", "members/com.amazon.mas.client.locker.service.appmgr.AppManagerMissingAppDelegate", false, AppManagerMissingAppDelegate.class);
  }

  @Override
  @SuppressWarnings("unchecked")
  public void attach(Linker linker) {
    accountProvider = (Binding<AccountSummaryProvider>) linker.requestBinding("com.amazon.mas.client.account.summary.AccountSummaryProvider", AppManagerMissingAppDelegate.class, getClass().getClassLoader());
    masDsClient = (Binding<MasDsClient>) linker.requestBinding("com.amazon.mas.client.deviceservice.MasDsClient", AppManagerMissingAppDelegate.class, getClass().getClassLoader());
    lockerPolicyProvider = (Binding<LockerPolicyProvider>) linker.requestBinding("com.amazon.mas.client.locker.service.LockerPolicyProvider", AppManagerMissingAppDelegate.class, getClass().getClassLoader());
    // This is a members key rather than a provide key, because the superclass is only injected
    // into, never constructed. The trailing false and true make the lookup accept a type with no
    // injectable members and treat the binding as a library binding.
    supertype = (Binding<AbstractAppManagerAppInfoDelegate>) linker.requestBinding("members/com.amazon.mas.client.locker.service.appmgr.AbstractAppManagerAppInfoDelegate", AppManagerMissingAppDelegate.class, getClass().getClassLoader(), false, true);
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    getBindings.add(accountProvider);
    getBindings.add(masDsClient);
    getBindings.add(lockerPolicyProvider);
    // The superclass binding goes into the members set, because it only takes part in
    // injectMembers and not in constructing the object.
    injectMembersBindings.add(supertype);
  }

  @Override
  public AppManagerMissingAppDelegate get() {
    AppManagerMissingAppDelegate result = new AppManagerMissingAppDelegate(accountProvider.get(), masDsClient.get(), lockerPolicyProvider.get());
    // Members are injected after construction, so superclass fields set by injection are not
    // available inside the constructor.
    injectMembers(result);
    return result;
  }

  @Override
  public void injectMembers(AppManagerMissingAppDelegate object) {
    supertype.injectMembers(object);
  }

}
