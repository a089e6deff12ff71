package com.amazon.mas.client.parentalcontrols;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

/**
 * A {@code Binding<AbstractPinActivity>} implementation which satisfies
 * Dagger's infrastructure requirements including:
 * <ul>
 * <li>Injecting the AbstractPinActivity class</li>
 * </ul>
 * 
 * Injectable constructor? No
 * Has injectable fields? Yes
 * Other bindings accessed: com.amazon.mas.client.parentalcontrols.ParentalControlsHelper
 * 
 */
public final class AbstractPinActivity$$InjectAdapter extends Binding<AbstractPinActivity> implements MembersInjector<AbstractPinActivity> {
  private Binding<ParentalControlsHelper> parentalControls;

  public AbstractPinActivity$$InjectAdapter() {
    // A null provide key means this binding only injects members into an existing instance; it
    // never constructs the abstract activity. false marks it non-singleton.
    super(null, "members/com.amazon.mas.client.parentalcontrols.AbstractPinActivity", false, AbstractPinActivity.class);
  }

  /**
   * Attach this binding with its dependencies.
   * 
   * @param linker
   *            the linker for this binding
   */
  @Override
  public void attach(Linker linker) {
    // Must run before injectMembers. Until then, parentalControls is null.
    parentalControls = (Binding<ParentalControlsHelper>) linker.requestBinding("com.amazon.mas.client.parentalcontrols.ParentalControlsHelper", AbstractPinActivity.class, getClass().getClassLoader());
  }

  /**
   * Invoke this to indicate that this binding needs dependencies to be injected into it. If a binding is also {@link javax.inject.Provider}, its dependencies and fields are injected before {@link javax.inject.Provider#get()} is invoked.
   * 
   * @param getBindings
   *            other bindings to include in the dependency graph
   * @param injectMembersBindings
   *            bindings that should be injected on behalf of the dependency graph
   */
  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
      injectMembersBindings.add(parentalControls);
  }

  /**
   * Inject the dependencies into the fields on {@code AbstractPinActivity}.
   * 
   * @param object
   *            the object to inject
   */
  @Override
  public void injectMembers(AbstractPinActivity object) {
      // Sets only this field. Views and listeners are left to onCreate.
      object.parentalControls = parentalControls.get();
  }

}
