/*
 * Builds UpdateStateManager for Dagger. attach looks up the self-update preferences binding by its
 * qualified key, and getDependencies reports it. get then constructs a new manager around the
 * preferences that binding yields.
 */
package com.amazon.mas.client.selfupdate.state;

import android.content.SharedPreferences;

import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * A {@code Binder} of {@link com.amazon.mas.client.selfupdate.state.UpdateStateManager}, written
 * by hand in the style of the generated ones (its qualified preferences key needs the adapter's
 * form).
 */
public final class UpdateStateManager$$InjectAdapter extends Binding<UpdateStateManager>
    implements Provider<UpdateStateManager> {
  private Binding<SharedPreferences> prefs;

  public UpdateStateManager$$InjectAdapter() {
    // The false means not a singleton, so each injection gets its own manager, but every one of
    // them reads and writes the same "selfUpdate" file.
    super("com.amazon.mas.client.selfupdate.state.UpdateStateManager", "members/com.amazon.mas.client.selfupdate.state.UpdateStateManager", false, UpdateStateManager.class);
  }

  @Override
  public void attach(Linker linker) {
    // attach must run before get, or prefs is still null there.
    prefs = (Binding<SharedPreferences>) linker.requestBinding("@javax.inject.Named(value=selfUpdateSharedPreferences)/android.content.SharedPreferences", UpdateStateManager.class, getClass().getClassLoader());
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    getBindings.add(prefs);
  }

  @Override
  public UpdateStateManager get() {
    UpdateStateManager result = new UpdateStateManager(prefs.get());
    return result;
  }
}
