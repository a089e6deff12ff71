/*
 * Dagger binding that creates RetrieveOpenGlExtensionsActivity and fills its sharedPrefs field
 * with the SharedPreferences qualified as "encrypted". attach resolves that binding first, and get
 * and injectMembers then read it.
 */
package com.amazon.mas.client.device.software.opengl;

import android.content.SharedPreferences;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * A binding for {@code RetrieveOpenGlExtensionsActivity}.
 */
public final class RetrieveOpenGlExtensionsActivity$$InjectAdapter extends Binding<RetrieveOpenGlExtensionsActivity>
    implements MembersInjector<RetrieveOpenGlExtensionsActivity>, Provider<RetrieveOpenGlExtensionsActivity> {
  private Binding<SharedPreferences> sharedPrefs;

  public RetrieveOpenGlExtensionsActivity$$InjectAdapter() {
    super("com.amazon.mas.client.device.software.opengl.RetrieveOpenGlExtensionsActivity", "members/com.amazon.mas.client.device.software.opengl.RetrieveOpenGlExtensionsActivity", false, RetrieveOpenGlExtensionsActivity.class);
  }

  @Override
  @SuppressWarnings("unchecked")
  public void attach(Linker linker) {
    sharedPrefs = (Binding<SharedPreferences>) linker.requestBinding("@javax.inject.Named(value=encrypted)/android.content.SharedPreferences", RetrieveOpenGlExtensionsActivity.class, getClass().getClassLoader());
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    // The value is a field, not a constructor argument, so it is listed as a members-injection
    // dependency.
    injectMembersBindings.add(sharedPrefs);
  }

  @Override
  public RetrieveOpenGlExtensionsActivity get() {
    RetrieveOpenGlExtensionsActivity result = new RetrieveOpenGlExtensionsActivity();
    // Field injection follows construction because the activity has no injectable constructor.
    injectMembers(result);
    return result;
  }

  @Override
  public void injectMembers(RetrieveOpenGlExtensionsActivity object) {
    // Sets the package-private field directly, so it also works on an instance built elsewhere,
    // such as an activity created by the system.
    object.sharedPrefs = sharedPrefs.get();
  }

}
