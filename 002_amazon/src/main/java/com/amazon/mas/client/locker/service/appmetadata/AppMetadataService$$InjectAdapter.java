/*
 * Creates AppMetadataService for the Dagger graph and injects its two delegate fields plus the
 * members of WifiLockIntentService. attach resolves Lazy bindings for both delegates, so injection
 * gives the service Lazy wrappers and each delegate is built only when the service first calls get
 * on it. get uses the no-argument constructor, then injectMembers sets the two fields before
 * injecting the superclass members.
 */
package com.amazon.mas.client.locker.service.appmetadata;

import com.amazon.android.service.WifiLockIntentService;

import dagger.Lazy;
import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * Injects fields of the {@link AppMetadataService} class.
 */
public final class AppMetadataService$$InjectAdapter extends Binding<AppMetadataService> implements Provider<AppMetadataService>, MembersInjector<AppMetadataService> {
  private Binding<Lazy<AppMetadataDelegate>> appMetadataDelegateLazy;
  private Binding<Lazy<AppMetadataSyncDelegate>> appMetadataSyncDelegateLazy;
  private Binding<WifiLockIntentService> supertype;

  public AppMetadataService$$InjectAdapter() {
    super("com.amazon.mas.client.locker.service.appmetadata.AppMetadataService", "members/com.amazon.mas.client.locker.service.appmetadata.AppMetadataService", false, AppMetadataService.class);
  }

  /**
   * Attaches the binder.
   */
  @Override
  public void attach(Linker linker) {
    appMetadataDelegateLazy = (Binding<Lazy<AppMetadataDelegate>>) linker.requestBinding("dagger.Lazy<com.amazon.mas.client.locker.service.appmetadata.AppMetadataDelegate>", AppMetadataService.class, getClass().getClassLoader());
    appMetadataSyncDelegateLazy = (Binding<Lazy<AppMetadataSyncDelegate>>) linker.requestBinding("dagger.Lazy<com.amazon.mas.client.locker.service.appmetadata.AppMetadataSyncDelegate>", AppMetadataService.class, getClass().getClassLoader());
    supertype = (Binding<WifiLockIntentService>) linker.requestBinding("members/com.amazon.android.service.WifiLockIntentService", AppMetadataService.class, getClass().getClassLoader(), false, true);
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    // The service has no constructor dependencies, so all three bindings are reported as member
    // injections and the first set stays empty.
    injectMembersBindings.add(appMetadataDelegateLazy);
    injectMembersBindings.add(appMetadataSyncDelegateLazy);
    injectMembersBindings.add(supertype);
  }

  @Override
  public AppMetadataService get() {
    AppMetadataService object = new AppMetadataService();
    injectMembers(object);
    return object;
  }

  /**
   * Injects the object fields.
   */
  @Override
  public void injectMembers(AppMetadataService object) {
    // These assignments require the fields to be accessible from this package, and attach must
    // have run first or the bindings are null.
    object.appMetadataDelegateLazy = appMetadataDelegateLazy.get();
    object.appMetadataSyncDelegateLazy = appMetadataSyncDelegateLazy.get();
    supertype.injectMembers(object);
  }
}
