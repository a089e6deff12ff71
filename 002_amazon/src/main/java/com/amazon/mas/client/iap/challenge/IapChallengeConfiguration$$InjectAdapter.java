/*
 * Dagger binding that builds IapChallengeConfiguration through its injected constructor. attach
 * has to run first, because it asks the linker for the FeatureConfigLocator and
 * IAPClientPreferences bindings. getDependencies then reports both so the graph can link them. get
 * resolves the two and passes them to the constructor, creating a new instance on every call.
 */
package com.amazon.mas.client.iap.challenge;

import com.amazon.mas.client.featureconfig.FeatureConfigLocator;
import com.amazon.mas.client.iap.util.IAPClientPreferences;

import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * A {@code dagger.internal.Binding} implementation which injects dependencies into constructors
 * annotated with {@code javax.inject.Inject}.
 */
public final class IapChallengeConfiguration$$InjectAdapter extends Binding<IapChallengeConfiguration> implements Provider<IapChallengeConfiguration> {
  private Binding<FeatureConfigLocator> featureConfigLocator;
  private Binding<IAPClientPreferences> iapClientPrefs;

  public IapChallengeConfiguration$$InjectAdapter() {
    // The first key is used for provision and the second for members injection. The false flag
    // marks the binding as not a singleton.
    super("com.amazon.mas.client.iap.challenge.IapChallengeConfiguration", "members/com.amazon.mas.client.iap.challenge.IapChallengeConfiguration", false, IapChallengeConfiguration.class);
  }

  @Override
  public void attach(Linker linker) {
    // The requesting class is named so that linking errors can report who needed a missing
    // binding.
    featureConfigLocator = (Binding<FeatureConfigLocator>) linker.requestBinding("com.amazon.mas.client.featureconfig.FeatureConfigLocator", IapChallengeConfiguration.class, getClass().getClassLoader());
    iapClientPrefs = (Binding<IAPClientPreferences>) linker.requestBinding("com.amazon.mas.client.iap.util.IAPClientPreferences", IapChallengeConfiguration.class, getClass().getClassLoader());
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    getBindings.add(featureConfigLocator);
    getBindings.add(iapClientPrefs);
  }

  @Override
  public IapChallengeConfiguration get() {
    IapChallengeConfiguration result = new IapChallengeConfiguration(featureConfigLocator.get(), iapClientPrefs.get());
    return result;
  }

}
