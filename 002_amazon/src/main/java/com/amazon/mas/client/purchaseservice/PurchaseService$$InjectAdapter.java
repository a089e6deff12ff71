/*
 * Dagger binding that creates PurchaseService objects and fills in their four injected fields. The
 * linker calls attach first, which looks up a binding for each field's type by its key string.
 * getDependencies then reports those bindings so the graph can link them. get builds an object
 * with the no-argument constructor and passes it to injectMembers, which reads a value from each
 * stored binding into the matching field. attach must run before get or injectMembers, because
 * until then the binding fields are null.
 */
package com.amazon.mas.client.purchaseservice;

import com.amazon.mas.client.deviceservice.MasDsClient;
import com.amazon.mas.client.security.broadcast.SecureBroadcastManager;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * A {@code Binding<PurchaseService>} implementation which provides
 * instances of {@code PurchaseService} and injects its annotated fields.
 */
public final class PurchaseService$$InjectAdapter extends Binding<PurchaseService>
    implements MembersInjector<PurchaseService>, Provider<PurchaseService> {
  private Binding<MasDsClient> masDsClient;
  private Binding<SecureBroadcastManager> secureBroadcastManager;
  private Binding<PurchasePolicy> purchasePolicy;
  private Binding<PurchaseRequestDecorator> purchaseRequestDecorator;

  public PurchaseService$$InjectAdapter() {
    // The first key provides whole instances and the "members/" key names field injection alone;
    // NOT_SINGLETON means every get builds a new service instead of reusing one.
    super("com.amazon.mas.client.purchaseservice.PurchaseService", "members/com.amazon.mas.client.purchaseservice.PurchaseService", NOT_SINGLETON, PurchaseService.class);
  }

  /**
   * Requests the bindings for the injected fields from the linker.
   */
  @SuppressWarnings("unchecked")
  public void attach(Linker linker) {
    // Each request names PurchaseService as the requester and uses this adapter's class loader to
    // resolve the type from its key string.
    masDsClient = (Binding<MasDsClient>) linker.requestBinding("com.amazon.mas.client.deviceservice.MasDsClient", PurchaseService.class, getClass().getClassLoader());
    secureBroadcastManager = (Binding<SecureBroadcastManager>) linker.requestBinding("com.amazon.mas.client.security.broadcast.SecureBroadcastManager", PurchaseService.class, getClass().getClassLoader());
    purchasePolicy = (Binding<PurchasePolicy>) linker.requestBinding("com.amazon.mas.client.purchaseservice.PurchasePolicy", PurchaseService.class, getClass().getClassLoader());
    purchaseRequestDecorator = (Binding<PurchaseRequestDecorator>) linker.requestBinding("com.amazon.mas.client.purchaseservice.PurchaseRequestDecorator", PurchaseService.class, getClass().getClassLoader());
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    // All four go into the members-injection set, not getBindings, because they fill fields rather
    // than constructor arguments.
    injectMembersBindings.add(masDsClient);
    injectMembersBindings.add(secureBroadcastManager);
    injectMembersBindings.add(purchasePolicy);
    injectMembersBindings.add(purchaseRequestDecorator);
  }

  @Override
  public PurchaseService get() {
    PurchaseService result = new PurchaseService();
    injectMembers(result);
    return result;
  }

  @Override
  public void injectMembers(PurchaseService object) {
    object.masDsClient = masDsClient.get();
    object.secureBroadcastManager = secureBroadcastManager.get();
    object.purchasePolicy = purchasePolicy.get();
    object.purchaseRequestDecorator = purchaseRequestDecorator.get();
  }
}
