/*
 * Dagger binding that builds AppMetadataSyncDelegate objects. attach looks up the three
 * constructor dependencies by key, plus a members-only binding for AbstractAppMetadataDelegate.
 * getDependencies reports these bindings to the graph. get builds the object through its
 * constructor and then injects the superclass members. attach must run before get or
 * injectMembers, because the binding fields stay null until then.
 */
package com.amazon.mas.client.locker.service.appmetadata;

import com.amazon.mas.client.deviceservice.MasDsClient;
import com.amazon.mas.client.locker.service.LockerPolicyProvider;
import com.amazon.mas.client.security.broadcast.SecureBroadcastManager;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

public final class AppMetadataSyncDelegate$$InjectAdapter extends Binding<AppMetadataSyncDelegate> implements MembersInjector<AppMetadataSyncDelegate>, Provider<AppMetadataSyncDelegate> {
  private Binding<MasDsClient> masDsClient;
  private Binding<SecureBroadcastManager> secureBroadcastManager;
  private Binding<LockerPolicyProvider> lockerPolicyProvider;
  private Binding<AbstractAppMetadataDelegate> supertype;

  public AppMetadataSyncDelegate$$InjectAdapter() {
    // The first key is what callers request to get a constructed instance, and the "members/" key
    // is used for field injection only. The false means each get() builds a new delegate rather
    // than reusing one.
    super("com.amazon.mas.client.locker.service.appmetadata.AppMetadataSyncDelegate", "members/com.amazon.mas.client.locker.service.appmetadata.AppMetadataSyncDelegate", false, AppMetadataSyncDelegate.class);
  }

  @Override
  public void attach(Linker linker) {
    masDsClient = (Binding<MasDsClient>) linker.requestBinding("com.amazon.mas.client.deviceservice.MasDsClient", AppMetadataSyncDelegate.class, getClass().getClassLoader());
    secureBroadcastManager = (Binding<SecureBroadcastManager>) linker.requestBinding("com.amazon.mas.client.security.broadcast.SecureBroadcastManager", AppMetadataSyncDelegate.class, getClass().getClassLoader());
    lockerPolicyProvider = (Binding<LockerPolicyProvider>) linker.requestBinding("com.amazon.mas.client.locker.service.LockerPolicyProvider", AppMetadataSyncDelegate.class, getClass().getClassLoader());
    // The "members/" key asks only for field injection into the superclass, not for a way to
    // construct AbstractAppMetadataDelegate.
    supertype = (Binding<AbstractAppMetadataDelegate>) linker.requestBinding("members/com.amazon.mas.client.locker.service.appmetadata.AbstractAppMetadataDelegate", AppMetadataSyncDelegate.class, getClass().getClassLoader(), false, true);
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    getBindings.add(masDsClient);
    getBindings.add(secureBroadcastManager);
    getBindings.add(lockerPolicyProvider);
    // The supertype goes in the members-injection set because it is only used to inject fields,
    // never to provide an instance.
    injectMembersBindings.add(supertype);
  }

  @Override
  public AppMetadataSyncDelegate get() {
    AppMetadataSyncDelegate result = new AppMetadataSyncDelegate(masDsClient.get(), secureBroadcastManager.get(), lockerPolicyProvider.get());
    // Injection has to follow construction because it fills fields on the object the constructor
    // just returned.
    injectMembers(result);
    return result;
  }

  @Override
  public void injectMembers(AppMetadataSyncDelegate object) {
    supertype.injectMembers(object);
  }

}
