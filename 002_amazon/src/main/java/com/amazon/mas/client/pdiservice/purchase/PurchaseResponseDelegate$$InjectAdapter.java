package com.amazon.mas.client.pdiservice.purchase;

import com.amazon.mas.client.pdiservice.download.FetchDownloadUrlDelegate;
import com.amazon.mas.client.security.broadcast.SecureBroadcastManager;

import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * A per-class injection adapter for {@link PurchaseResponseDelegate}. This enables
 * hierarchical injection and compatibility with many injectors.
 */
public final class PurchaseResponseDelegate$$InjectAdapter extends Binding<PurchaseResponseDelegate>
    implements Provider<PurchaseResponseDelegate> {
  private Binding<FetchDownloadUrlDelegate> fetchDownloadUrlDelegate;
  private Binding<SecureBroadcastManager> secureBroadcastManager;

  public PurchaseResponseDelegate$$InjectAdapter() {
    // The arguments are the provide key, the members key, a singleton flag of true to match
    // @Singleton, and the class reported as requiring the binding.
    super("com.amazon.mas.client.pdiservice.purchase.PurchaseResponseDelegate", "members/com.amazon.mas.client.pdiservice.purchase.PurchaseResponseDelegate", true, PurchaseResponseDelegate.class);
  }

  /**
   * Resolve non-injected dependencies needed to create new instances of the target class, and
   * assign them to the target's correspondingly-annotated (and, in some cases, inherited)
   * Binding fields.
   */
  public void attach(Linker linker) {
    // Both bindings are looked up by fully qualified class name. They must be attached before
    // get() is called, because get() reads these fields.
    fetchDownloadUrlDelegate = (Binding<FetchDownloadUrlDelegate>) linker.requestBinding("com.amazon.mas.client.pdiservice.download.FetchDownloadUrlDelegate", PurchaseResponseDelegate.class, getClass().getClassLoader());
    secureBroadcastManager = (Binding<SecureBroadcastManager>) linker.requestBinding("com.amazon.mas.client.security.broadcast.SecureBroadcastManager", PurchaseResponseDelegate.class, getClass().getClassLoader());
  }

  /**
   * Add transitive dependencies, if any, to the {@code get} set.
   */
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    // Both dependencies are constructor arguments, so they go in the get set. No fields are
    // member-injected, so the second set is left untouched.
    getBindings.add(fetchDownloadUrlDelegate);
    getBindings.add(secureBroadcastManager);
  }

  @Override
  public PurchaseResponseDelegate get() {
    PurchaseResponseDelegate result = new PurchaseResponseDelegate(fetchDownloadUrlDelegate.get(), secureBroadcastManager.get());
    return result;
  }

}
