/*
 * Builds AppMetadataDelegate instances for the Dagger object graph and fills in the members it
 * inherits. attach must run first: it looks up bindings for the three constructor dependencies and
 * for the members of AbstractAppMetadataDelegate, and getDependencies then reports them to the
 * graph. get passes the three resolved values to the constructor and hands the new object to
 * injectMembers, which only delegates to the supertype binding.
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

/**
 * Injects fields of the {@link AppMetadataDelegate} class.
 */
public final class AppMetadataDelegate$$InjectAdapter extends Binding<AppMetadataDelegate> implements Provider<AppMetadataDelegate>, MembersInjector<AppMetadataDelegate> {
  /**
   * These stay null until attach runs, and get and injectMembers dereference them, so calling
   * either before linking throws NullPointerException.
   */
  private Binding<MasDsClient> masDsClient;
  private Binding<SecureBroadcastManager> secureBroadcastManager;
  private Binding<LockerPolicyProvider> lockerPolicyProvider;
  private Binding<AbstractAppMetadataDelegate> supertype;

  public AppMetadataDelegate$$InjectAdapter() {
    // The false argument marks the binding as not a singleton, so each get builds a new delegate.
    super("com.amazon.mas.client.locker.service.appmetadata.AppMetadataDelegate", "members/com.amazon.mas.client.locker.service.appmetadata.AppMetadataDelegate", false, AppMetadataDelegate.class);
  }

  /**
   * Attaches the binder.
   */
  @Override
  public void attach(Linker linker) {
    masDsClient = (Binding<MasDsClient>) linker.requestBinding("com.amazon.mas.client.deviceservice.MasDsClient", AppMetadataDelegate.class, getClass().getClassLoader());
    secureBroadcastManager = (Binding<SecureBroadcastManager>) linker.requestBinding("com.amazon.mas.client.security.broadcast.SecureBroadcastManager", AppMetadataDelegate.class, getClass().getClassLoader());
    lockerPolicyProvider = (Binding<LockerPolicyProvider>) linker.requestBinding("com.amazon.mas.client.locker.service.LockerPolicyProvider", AppMetadataDelegate.class, getClass().getClassLoader());
    supertype = (Binding<AbstractAppMetadataDelegate>) linker.requestBinding("members/com.amazon.mas.client.locker.service.appmetadata.AbstractAppMetadataDelegate", AppMetadataDelegate.class, getClass().getClassLoader(), false, true);
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    getBindings.add(masDsClient);
    getBindings.add(secureBroadcastManager);
    getBindings.add(lockerPolicyProvider);
    // Constructor dependencies go in the first set and the supertype's member injection goes in
    // the second, which matches how get and injectMembers use them.
    injectMembersBindings.add(supertype);
  }

  @Override
  public AppMetadataDelegate get() {
    // Constructor injection happens first and member injection second, so fields declared on the
    // superclass are set after the constructor has run.
    AppMetadataDelegate object = new AppMetadataDelegate((MasDsClient)masDsClient.get(), (SecureBroadcastManager)secureBroadcastManager.get(), (LockerPolicyProvider)lockerPolicyProvider.get());
    injectMembers(object);
    return object;
  }

  /**
   * Injects the object fields.
   */
  @Override
  public void injectMembers(AppMetadataDelegate object) {
    supertype.injectMembers(object);
  }
}
