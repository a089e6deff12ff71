/*
 * Dagger binding that builds AppManagerUpdateDelegate for the object graph. The linker first calls
 * attach, which looks up bindings for the four constructor dependencies and for the superclass's
 * members. getDependencies then reports those bindings so the graph can be checked and linked. get
 * creates the delegate through its constructor and then hands it to injectMembers, which fills in
 * only the fields declared by AbstractAppManagerAppInfoDelegate. Every binding field stays null
 * until attach has run, so get and injectMembers depend on that order.
 */
package com.amazon.mas.client.locker.service.appmgr;

import com.amazon.mas.client.account.summary.AccountSummaryProvider;
import com.amazon.mas.client.deviceservice.MasDsClient;
import com.amazon.mas.client.locker.service.LockerPolicyProvider;
import com.amazon.mas.client.security.broadcast.SecureBroadcastManager;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

public final class AppManagerUpdateDelegate$$InjectAdapter extends Binding<AppManagerUpdateDelegate> implements Provider<AppManagerUpdateDelegate>, MembersInjector<AppManagerUpdateDelegate> {
  private Binding<AccountSummaryProvider> accountProvider;
  private Binding<MasDsClient> masDsClient;
  private Binding<SecureBroadcastManager> secureBroadcastManager;
  private Binding<LockerPolicyProvider> lockerPolicyProvider;
  private Binding<AbstractAppManagerAppInfoDelegate> supertype;

  public AppManagerUpdateDelegate$$InjectAdapter() {
    // The provide key and members key are the class name without and with the members/ prefix. The
    // false flag marks the binding as not a singleton, so each get call builds a fresh delegate.
    super("com.amazon.mas.client.locker.service.appmgr.AppManagerUpdateDelegate", "members/com.amazon.mas.client.locker.service.appmgr.AppManagerUpdateDelegate", false, AppManagerUpdateDelegate.class);
  }

  @Override
  public void attach(Linker linker) {
    accountProvider = (Binding<AccountSummaryProvider>) linker.requestBinding("com.amazon.mas.client.account.summary.AccountSummaryProvider", AppManagerUpdateDelegate.class, getClass().getClassLoader());
    masDsClient = (Binding<MasDsClient>) linker.requestBinding("com.amazon.mas.client.deviceservice.MasDsClient", AppManagerUpdateDelegate.class, getClass().getClassLoader());
    secureBroadcastManager = (Binding<SecureBroadcastManager>) linker.requestBinding("com.amazon.mas.client.security.broadcast.SecureBroadcastManager", AppManagerUpdateDelegate.class, getClass().getClassLoader());
    lockerPolicyProvider = (Binding<LockerPolicyProvider>) linker.requestBinding("com.amazon.mas.client.locker.service.LockerPolicyProvider", AppManagerUpdateDelegate.class, getClass().getClassLoader());
    // Uses the members/ key of the superclass, so this binding only injects that class's fields
    // and never constructs it.
    supertype = (Binding<AbstractAppManagerAppInfoDelegate>) linker.requestBinding("members/com.amazon.mas.client.locker.service.appmgr.AbstractAppManagerAppInfoDelegate", AppManagerUpdateDelegate.class, getClass().getClassLoader(), false, true);
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    getBindings.add(accountProvider);
    getBindings.add(masDsClient);
    getBindings.add(secureBroadcastManager);
    getBindings.add(lockerPolicyProvider);
    // Kept apart from the constructor dependencies because only injectMembers needs it.
    injectMembersBindings.add(supertype);
  }

  @Override
  public AppManagerUpdateDelegate get() {
    AppManagerUpdateDelegate result = new AppManagerUpdateDelegate(accountProvider.get(), masDsClient.get(), secureBroadcastManager.get(), lockerPolicyProvider.get());
    injectMembers(result);
    return result;
  }

  @Override
  public void injectMembers(AppManagerUpdateDelegate object) {
    supertype.injectMembers(object);
  }

}
