package com.amazon.mas.client.parentalcontrols.dialogs;

import com.amazon.mas.client.parentalcontrols.ParentalControlsHelper;
import com.amazon.mcc.resources.ResourceCache;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

/**
 * {@link dagger.MembersInjector} implementation for {@link ParentalControlsEnabledDialog}.
 */
public final class ParentalControlsEnabledDialog$$InjectAdapter extends Binding<ParentalControlsEnabledDialog> implements MembersInjector<ParentalControlsEnabledDialog> {
  private Binding<ParentalControlsHelper> parentalControls;
  private Binding<ResourceCache> resourceCache;

  /**
   * Null provide key and the "members/" key make this a members-only binding; false means it is
   * not a singleton.
   */
  public ParentalControlsEnabledDialog$$InjectAdapter() {
    super(null, "members/com.amazon.mas.client.parentalcontrols.dialogs.ParentalControlsEnabledDialog", false, ParentalControlsEnabledDialog.class);
  }

  /**
   * Requests the bindings for the injected fields from the linker.
   */
  public void attach(Linker linker) {
    // Keys are fully qualified type names and must match the bound types exactly.
    parentalControls = (Binding<ParentalControlsHelper>)linker.requestBinding("com.amazon.mas.client.parentalcontrols.ParentalControlsHelper", ParentalControlsEnabledDialog.class, getClass().getClassLoader());
    resourceCache = (Binding<ResourceCache>)linker.requestBinding("com.amazon.mcc.resources.ResourceCache", ParentalControlsEnabledDialog.class, getClass().getClassLoader());
  }

  /**
   * Adds the bindings of the injected fields to the members-injection dependencies.
   */
  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    // Only members bindings are added, since there is no injected constructor.
    injectMembersBindings.add(parentalControls);
    injectMembersBindings.add(resourceCache);
  }

  /**
   * Injects the {@code @Inject} annotated fields of the given instance.
   */
  @Override
  public void injectMembers(ParentalControlsEnabledDialog object) {
    // Assigns the package-private fields directly from the resolved bindings.
    object.parentalControls = parentalControls.get();
    object.resourceCache = resourceCache.get();
  }

}
