/*
 * Lets the Dagger object graph build a PdiThrottlerService and fill its five injected fields. The
 * linker calls attach first, which looks up one binding per field by its key string.
 * getDependencies reports those same bindings so the graph can check them. get and injectMembers
 * then pull a value from each binding and assign it to the service. attach must run before get or
 * injectMembers, because the binding fields stay null until then.
 */
package com.amazon.mas.client.pdiservice.throttle;

import android.content.SharedPreferences;

import com.amazon.mas.client.account.summary.AccountSummaryProvider;
import com.amazon.mas.client.pdiservice.download.FetchDownloadUrlDelegate;
import com.amazon.mas.client.pdiservice.purchase.FetchDownloadDelegate;
import com.amazon.mas.client.security.broadcast.SecureBroadcastManager;

import dagger.Lazy;
import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * A binding representing field, method and constructor injections for {@link PdiThrottlerService}.
 * Subclasses of {@link Binding} are usually implementation details of the
 * {@link dagger.ObjectGraph} implementation.
 */
public final class PdiThrottlerService$$InjectAdapter extends Binding<PdiThrottlerService> implements MembersInjector<PdiThrottlerService>, Provider<PdiThrottlerService> {
  /**
   * Each binding is read on every injection. The four Lazy bindings hand out a Lazy wrapper, so
   * the object behind it is only resolved when the service calls get on the wrapper.
   */
  private Binding<SharedPreferences> sharedPreferences;
  private Binding<Lazy<FetchDownloadUrlDelegate>> fetchDownloadUrlDelegate;
  private Binding<Lazy<FetchDownloadDelegate>> fetchDownloadDelegateLazy;
  private Binding<Lazy<SecureBroadcastManager>> secureBroadcastManager;
  private Binding<Lazy<AccountSummaryProvider>> accountProviderLazy;

  public PdiThrottlerService$$InjectAdapter() {
    // The first key is the provide key and the second is the members-injection key. The false flag
    // marks the binding as not a singleton, so each get builds a new service.
    super("com.amazon.mas.client.pdiservice.throttle.PdiThrottlerService", "members/com.amazon.mas.client.pdiservice.throttle.PdiThrottlerService", false, PdiThrottlerService.class);
  }

  /**
   * Used internally to link bindings/providers together at run time
   * according to their dependency graph.
   */
  @SuppressWarnings("unchecked")
  public void attach(Linker linker) {
    // Each key string must match a key some module provides. A dagger.Lazy key asks the linker for
    // a wrapper around the inner type's binding, not for the type itself.
    sharedPreferences = (Binding<SharedPreferences>) linker.requestBinding("android.content.SharedPreferences", PdiThrottlerService.class, getClass().getClassLoader());
    fetchDownloadUrlDelegate = (Binding<Lazy<FetchDownloadUrlDelegate>>) linker.requestBinding("dagger.Lazy<com.amazon.mas.client.pdiservice.download.FetchDownloadUrlDelegate>", PdiThrottlerService.class, getClass().getClassLoader());
    fetchDownloadDelegateLazy = (Binding<Lazy<FetchDownloadDelegate>>) linker.requestBinding("dagger.Lazy<com.amazon.mas.client.pdiservice.purchase.FetchDownloadDelegate>", PdiThrottlerService.class, getClass().getClassLoader());
    secureBroadcastManager = (Binding<Lazy<SecureBroadcastManager>>) linker.requestBinding("dagger.Lazy<com.amazon.mas.client.security.broadcast.SecureBroadcastManager>", PdiThrottlerService.class, getClass().getClassLoader());
    accountProviderLazy = (Binding<Lazy<AccountSummaryProvider>>) linker.requestBinding("dagger.Lazy<com.amazon.mas.client.account.summary.AccountSummaryProvider>", PdiThrottlerService.class, getClass().getClassLoader());
  }

  /**
   * Used internally obtain dependency information, such as for cyclical
   * graph detection.
   */
  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    // All five bindings go into the members-injection set and none into getBindings. The service
    // is built with a no-argument constructor and receives its dependencies only through fields.
    injectMembersBindings.add(sharedPreferences);
    injectMembersBindings.add(fetchDownloadUrlDelegate);
    injectMembersBindings.add(fetchDownloadDelegateLazy);
    injectMembersBindings.add(secureBroadcastManager);
    injectMembersBindings.add(accountProviderLazy);
  }

  /**
   * Returns an instance by directly create it and setting members.
   */
  @Override
  public PdiThrottlerService get() {
    // The no-argument constructor names the worker thread and turns on intent redelivery; the
    // fields are then filled by injectMembers.
    PdiThrottlerService result = new PdiThrottlerService();
    injectMembers(result);
    return result;
  }

  /**
   * Injects any member fields on the given instance.
   */
  @Override
  public void injectMembers(PdiThrottlerService object) {
    // These assignments reach the service's package-private fields directly, so those fields must
    // stay non-private and in this package.
    object.sharedPreferences = sharedPreferences.get();
    object.fetchDownloadUrlDelegate = fetchDownloadUrlDelegate.get();
    object.fetchDownloadDelegateLazy = fetchDownloadDelegateLazy.get();
    object.secureBroadcastManager = secureBroadcastManager.get();
    object.accountProviderLazy = accountProviderLazy.get();
  }
}
