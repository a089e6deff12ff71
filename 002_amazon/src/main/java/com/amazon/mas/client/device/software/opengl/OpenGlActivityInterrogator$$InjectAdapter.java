/*
 * Dagger binding that builds OpenGlActivityInterrogator by constructor injection, passing in the
 * SharedPreferences qualified as "encrypted". attach must run before get, since it resolves the
 * sharedPrefs binding that get reads.
 */
package com.amazon.mas.client.device.software.opengl;

import android.content.SharedPreferences;

import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * A binding for {@code OpenGlActivityInterrogator}.
 */
public final class OpenGlActivityInterrogator$$InjectAdapter extends Binding<OpenGlActivityInterrogator>
    implements Provider<OpenGlActivityInterrogator> {
  private Binding<SharedPreferences> sharedPrefs;

  public OpenGlActivityInterrogator$$InjectAdapter() {
    super("com.amazon.mas.client.device.software.opengl.OpenGlActivityInterrogator", "members/com.amazon.mas.client.device.software.opengl.OpenGlActivityInterrogator", false, OpenGlActivityInterrogator.class);
  }

  @Override
  @SuppressWarnings("unchecked")
  public void attach(Linker linker) {
    // The key joins the @Named qualifier and the type, so it only matches a SharedPreferences
    // provided under @Named("encrypted").
    sharedPrefs = (Binding<SharedPreferences>) linker.requestBinding("@javax.inject.Named(value=encrypted)/android.content.SharedPreferences", OpenGlActivityInterrogator.class, getClass().getClassLoader());
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    // Listed under getBindings because the value is a constructor argument, not an injected field.
    getBindings.add(sharedPrefs);
  }

  @Override
  public OpenGlActivityInterrogator get() {
    OpenGlActivityInterrogator result = new OpenGlActivityInterrogator(sharedPrefs.get());
    return result;
  }

}
