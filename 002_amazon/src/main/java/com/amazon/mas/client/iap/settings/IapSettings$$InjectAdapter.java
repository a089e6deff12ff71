package com.amazon.mas.client.iap.settings;

import com.amazon.mas.client.settings.UserPreferences;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * A {@code Binding<IapSettings>} implementation which satisfies JIT binding
 * requirements for Dagger.
 */
public final class IapSettings$$InjectAdapter extends Binding<IapSettings> implements MembersInjector<IapSettings>, Provider<IapSettings> {
  private Binding<UserPreferences> userPreferences;

  public IapSettings$$InjectAdapter() {
    // Unlike the delegate, this class can be provided as well as injected, because its no-argument
    // constructor lets get() build it.
    super("com.amazon.mas.client.iap.settings.IapSettings", "members/com.amazon.mas.client.iap.settings.IapSettings", false, IapSettings.class);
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
    // The key string must match the fully qualified name of UserPreferences, or the binding cannot
    // be resolved.
    userPreferences = (Binding<UserPreferences>) linker.requestBinding("com.amazon.mas.client.settings.UserPreferences", IapSettings.class, getClass().getClassLoader());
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
    injectMembersBindings.add(userPreferences);
  }

  /**
   * {@inheritDoc}
   *
   * <p>This method is invoked by a Provider, injected via Dagger, when the {@link
   * javax.inject.Provider#get} method is invoked.
   */
  @Override 
  public IapSettings get() {
    // The IapSettings constructor already calls DaggerAndroid.inject, so injectMembers here
    // assigns userPreferences a second time.
    IapSettings result = new IapSettings();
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
  public void injectMembers(IapSettings object) {
    object.userPreferences = (com.amazon.mas.client.settings.UserPreferences) userPreferences.get();
  }

}
