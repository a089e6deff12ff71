package com.amazon.mas.bamberg.settings.notifications;

import com.amazon.mcc.resources.ResourceCache;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * A Dagger binding that creates {@code NotificationsDetailFragment} instances
 * and injects their {@literal @}Inject-annotated fields.
 */
public final class NotificationsDetailFragment$$InjectAdapter extends Binding<NotificationsDetailFragment> implements MembersInjector<NotificationsDetailFragment>, Provider<NotificationsDetailFragment> {
  private Binding<ResourceCache> resourceCache;

  public NotificationsDetailFragment$$InjectAdapter() {
    // The false flag marks the binding as not a singleton, so every get() builds a new fragment.
    super("com.amazon.mas.bamberg.settings.notifications.NotificationsDetailFragment", "members/com.amazon.mas.bamberg.settings.notifications.NotificationsDetailFragment", false, NotificationsDetailFragment.class);
  }

  /**
   * Used internally to link bindings/providers together at run time
   * according to their dependency graph.
   */
  @SuppressWarnings("unchecked")
  @Override
  public void attach(Linker linker) {
    // The dependency is looked up by its fully qualified class name.
    resourceCache = (Binding<ResourceCache>) linker.requestBinding("com.amazon.mcc.resources.ResourceCache", NotificationsDetailFragment.class, getClass().getClassLoader());
  }

  /**
   * Used internally gather the dependencies of a given binding/provider.
   */
  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    // The cache is needed only for field injection, so it goes in the members set, not the get
    // set.
    injectMembersBindings.add(resourceCache);
}

  /**
   * Returns the fully-injected instance with all methods and fields set.
   */
  @Override
  public NotificationsDetailFragment get() {
    // The no-arg constructor leaves enabledCount at 0, so fragments built here start with the
    // master box unchecked.
    NotificationsDetailFragment result = new NotificationsDetailFragment();
    injectMembers(result);
    return result;
  }

  /**
   * Injects the fields of the given {@code NotificationsDetailFragment}.
   */
  @Override
  public void injectMembers(NotificationsDetailFragment object) {
    object.resourceCache = resourceCache.get();
  }
}
