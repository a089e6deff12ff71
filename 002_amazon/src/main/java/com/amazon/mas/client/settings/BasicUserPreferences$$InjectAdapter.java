/*
 * Builds BasicUserPreferences for Dagger from three bindings. attach resolves each one by its key,
 * and getDependencies reports them for graph validation. get then calls the constructor with their
 * current values, in the constructor's parameter order.
 */
package com.amazon.mas.client.settings;

import com.amazon.mas.client.security.broadcast.SecureBroadcastManager;
import com.amazon.mas.client.settings.sync.SyncPolicy;
import com.amazon.mas.client.util.persistence.EncryptedPreferences;

import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * A {@code dagger.internal.Binding<BasicUserPreferences>} implementation which satisfies
 * Dagger's infrastructure requirements by injecting the annotated constructor
 * {@link BasicUserPreferences#BasicUserPreferences(EncryptedPreferences, SecureBroadcastManager, SyncPolicy)}.
 */
public final class BasicUserPreferences$$InjectAdapter extends Binding<BasicUserPreferences> implements Provider<BasicUserPreferences> {
  private Binding<EncryptedPreferences> preferences;
  private Binding<SecureBroadcastManager> broadcastManager;
  private Binding<SyncPolicy> syncPolicy;

  public BasicUserPreferences$$InjectAdapter() {
    // Not a singleton, so each injection creates a new BasicUserPreferences; the instances share
    // whatever objects the three bindings supply.
    super("com.amazon.mas.client.settings.BasicUserPreferences", "members/com.amazon.mas.client.settings.BasicUserPreferences", false, BasicUserPreferences.class);
  }

  @Override
  @SuppressWarnings("unchecked")
  public void attach(Linker linker) {
    // The qualified keys carry the constructor's @Named values, userSettingsSharedPreferences and
    // non-local. A change to either annotation must be mirrored here, or the linker will look up a
    // binding under the old key.
    preferences = (Binding<EncryptedPreferences>) linker.requestBinding("@javax.inject.Named(value=userSettingsSharedPreferences)/com.amazon.mas.client.util.persistence.EncryptedPreferences", BasicUserPreferences.class, getClass().getClassLoader());
    broadcastManager = (Binding<SecureBroadcastManager>) linker.requestBinding("@javax.inject.Named(value=non-local)/com.amazon.mas.client.security.broadcast.SecureBroadcastManager", BasicUserPreferences.class, getClass().getClassLoader());
    syncPolicy = (Binding<SyncPolicy>) linker.requestBinding("com.amazon.mas.client.settings.sync.SyncPolicy", BasicUserPreferences.class, getClass().getClassLoader());
  }

  @Override
  public BasicUserPreferences get() {
    // attach must have run first, since until then the three fields are null.
    BasicUserPreferences result = new BasicUserPreferences(preferences.get(), broadcastManager.get(), syncPolicy.get());
    return result;
  }

  @Override
  @SuppressWarnings("unchecked")
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    // All three are constructor dependencies, so none of them goes into injectMembersBindings.
    getBindings.add(preferences);
    getBindings.add(broadcastManager);
    getBindings.add(syncPolicy);
  }
}
