package com.amazon.mas.client.iap.settings;

import com.amazon.mcc.resources.ResourceCache;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * A {@code Binding<IapSettingsFragment>} implementation which satisfies JIT binding
 * requirements for Dagger.
 */
public final class IapSettingsFragment$$InjectAdapter extends Binding<IapSettingsFragment> implements MembersInjector<IapSettingsFragment>, Provider<IapSettingsFragment> {
  private Binding<ResourceCache> resourceCache;

  public IapSettingsFragment$$InjectAdapter() {
    // Both keys are given, so Dagger can construct this fragment through get() as well as inject
    // an existing instance.
    super("com.amazon.mas.client.iap.settings.IapSettingsFragment", "members/com.amazon.mas.client.iap.settings.IapSettingsFragment", false, IapSettingsFragment.class);
  }

  /**
   * {@inheritDoc}
   *
   * <p>This method is invoked by the Dagger framework after instantiation of the {@code Binding}
   * implementation in order to fulfill the unresolved bindings of field and method {@code Inject}
   * annotations, as well as the constructor {@code Inject} annotation dependencies of this class.
   */
  @Override 
  public void attach(Linker linker) {
    // The key string must match the fully qualified name of ResourceCache, or the binding cannot
    // be resolved.
    resourceCache = (Binding<ResourceCache>) linker.requestBinding("com.amazon.mcc.resources.ResourceCache", IapSettingsFragment.class, getClass().getClassLoader());
  }

  /**
   * {@inheritDoc}
   *
   * <p>This method is invoked by the Dagger framework either before the {@code #attach()} method is
   * used to satisfy the {@code Inject} field and method dependencies of this {@code Binding}'s
   * corresponding {@code Class}, or prior to {@code #attach()} being given a reference to a
   * {@code Linker} which will allow fulfillment of this {@code Binding}'s {@code Inject} annotated
   * constructor dependencies. It allows the {@code Binding} to specify the other bindings on which
   * it depends so that injection into this {@code Binding}'s corresponding {@code Class} instance
   * is complete prior to first use.
   */
  @Override 
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(resourceCache);
  }

  /**
   * {@inheritDoc}
   *
   * <p>This method is invoked by a Provider, injected via Dagger, when the {@link
   * javax.inject.Provider#get} method is invoked.
   */
  @Override 
  public IapSettingsFragment get() {
    // A fragment built here is injected at once, and onCreateView then injects it again through
    // DaggerAndroid.
    IapSettingsFragment result = new IapSettingsFragment();
    injectMembers(result);
    return result;
  }

  /**
   * {@inheritDoc}
   *
   * <p>This method is invoked by the Dagger framework in order to satisfy the {@code Inject}
   * annotations contained in this {@code Binding}'s corresponding {@code Class} definition.
   */
  @Override 
  public void injectMembers(IapSettingsFragment object) {
    // Direct assignment requires resourceCache to be non-private in IapSettingsFragment.
    object.resourceCache = (com.amazon.mcc.resources.ResourceCache) resourceCache.get();
  }

}
