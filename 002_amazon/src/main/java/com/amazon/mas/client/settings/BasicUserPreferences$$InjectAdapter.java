package com.amazon.mas.client.settings;

import com.amazon.mas.client.util.persistence.EncryptedPreferences;

import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * A {@code dagger.internal.Binding<BasicUserPreferences>} implementation which satisfies
 * Dagger's infrastructure requirements by injecting the annotated constructor
 * {@link BasicUserPreferences#BasicUserPreferences(EncryptedPreferences)}.
 */
public final class BasicUserPreferences$$InjectAdapter extends Binding<BasicUserPreferences> implements Provider<BasicUserPreferences> {
  private Binding<EncryptedPreferences> preferences;

  public BasicUserPreferences$$InjectAdapter() {
    super("com.amazon.mas.client.settings.BasicUserPreferences", "members/com.amazon.mas.client.settings.BasicUserPreferences", false, BasicUserPreferences.class);
  }

  @Override
  @SuppressWarnings("unchecked")
  public void attach(Linker linker) {
    preferences = (Binding<EncryptedPreferences>) linker.requestBinding("@javax.inject.Named(value=userSettingsSharedPreferences)/com.amazon.mas.client.util.persistence.EncryptedPreferences", BasicUserPreferences.class, getClass().getClassLoader());
  }

  @Override
  public BasicUserPreferences get() {
    BasicUserPreferences result = new BasicUserPreferences(preferences.get());
    return result;
  }

  @Override
  @SuppressWarnings("unchecked")
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    getBindings.add(preferences);
  }
}
