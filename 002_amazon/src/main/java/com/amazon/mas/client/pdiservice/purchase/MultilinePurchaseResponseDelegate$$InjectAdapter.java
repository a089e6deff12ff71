/*
 * Dagger binding that builds MultilinePurchaseResponseDelegate through its constructor. attach
 * must run first: it asks the linker for the two dependency bindings by their keys.
 * getDependencies reports both so the graph can link and validate them. get then pulls one value
 * from each binding and passes them to the constructor, building a new delegate on every call.
 */
package com.amazon.mas.client.pdiservice.purchase;

import com.amazon.mas.client.pdiservice.download.FetchDownloadUrlDelegate;
import com.amazon.mas.client.security.broadcast.SecureBroadcastManager;

import dagger.Lazy;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

public final class MultilinePurchaseResponseDelegate$$InjectAdapter extends Binding<MultilinePurchaseResponseDelegate> implements Provider<MultilinePurchaseResponseDelegate> {
  private Binding<Lazy<FetchDownloadUrlDelegate>> fetchDownloadUrlDelegateLazy;
  
  private Binding<SecureBroadcastManager> secureBroadcastManager;

  public MultilinePurchaseResponseDelegate$$InjectAdapter() {
    // The third argument, false, marks this binding as not singleton-scoped.
    super("com.amazon.mas.client.pdiservice.purchase.MultilinePurchaseResponseDelegate", "members/com.amazon.mas.client.pdiservice.purchase.MultilinePurchaseResponseDelegate", false, MultilinePurchaseResponseDelegate.class);
  }

  @Override
  @SuppressWarnings("unchecked")
  public void attach(Linker linker) {
    // The key requests a Lazy wrapper, so the fetch delegate itself is only created when the
    // purchase delegate calls get on it.
    fetchDownloadUrlDelegateLazy = (Binding<Lazy<FetchDownloadUrlDelegate>>) linker.requestBinding("dagger.Lazy<com.amazon.mas.client.pdiservice.download.FetchDownloadUrlDelegate>", MultilinePurchaseResponseDelegate.class, getClass().getClassLoader());
    secureBroadcastManager = (Binding<SecureBroadcastManager>) linker.requestBinding("com.amazon.mas.client.security.broadcast.SecureBroadcastManager", MultilinePurchaseResponseDelegate.class, getClass().getClassLoader());
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    getBindings.add(fetchDownloadUrlDelegateLazy);
    getBindings.add(secureBroadcastManager);
  }

  @Override
  public MultilinePurchaseResponseDelegate get() {
    // Both fields stay null until attach has run, so get may only be called on a linked binding.
    MultilinePurchaseResponseDelegate result = new MultilinePurchaseResponseDelegate(fetchDownloadUrlDelegateLazy.get(), secureBroadcastManager.get());
    return result;
  }

}
