package com.amazon.mas.client.parentalcontrols;

import com.amazon.mcc.resources.ResourceCache;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * A {@code Binding<PinChangeActivity>} implementation which performs
 * reflection-free dependency injection.
 */
public final class PinChangeActivity$$InjectAdapter extends Binding<PinChangeActivity> implements MembersInjector<PinChangeActivity>, Provider<PinChangeActivity> {
  private Binding<ResourceCache> resourceCache;
  private Binding<AbstractPinActivity> supertype;

  public PinChangeActivity$$InjectAdapter() {
    // The keys name this class for both provision and members injection. false marks the binding
    // as not a singleton.
    super("com.amazon.mas.client.parentalcontrols.PinChangeActivity", "members/com.amazon.mas.client.parentalcontrols.PinChangeActivity", false, PinChangeActivity.class);
  }

  /**
   * Used internally to link bindings/providers together at run time
   * according to their dependency graph.
   */
  @Override
  @SuppressWarnings("unchecked")
  public void attach(Linker linker) {
    resourceCache = (Binding<ResourceCache>) linker.requestBinding("com.amazon.mcc.resources.ResourceCache", PinChangeActivity.class, getClass().getClassLoader());
    // This binding injects AbstractPinActivity's fields. Without it, fields declared in the
    // superclass stay null.
    supertype = (Binding<AbstractPinActivity>) linker.requestBinding("members/com.amazon.mas.client.parentalcontrols.AbstractPinActivity", PinChangeActivity.class, getClass().getClassLoader(), false, true);
  }

  /**
   * Used internally to retrieve the bindings needed to inject members.
   */
  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    // Only members bindings are listed, because the activity has no constructor dependencies.
    injectMembersBindings.add(resourceCache);
    injectMembersBindings.add(supertype);
  }

  /**
   * Returns a fully-constructed instance, injecting its dependencies.
   */
  @Override
  public PinChangeActivity get() {
    PinChangeActivity result = new PinChangeActivity();
    injectMembers(result);
    return result;
  }

  /**
   * Injects dependencies into the fields of {@code object}.
   */
  @Override
  public void injectMembers(PinChangeActivity object) {
    // This class's field is set first, then the superclass's fields through the supertype binding.
    object.resourceCache = resourceCache.get();
    supertype.injectMembers(object);
  }

}
