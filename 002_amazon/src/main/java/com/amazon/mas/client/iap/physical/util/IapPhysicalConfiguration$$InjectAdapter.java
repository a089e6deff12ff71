/*
 * Dagger binding that builds IapPhysicalConfiguration objects. attach resolves the
 * FeatureConfigLocator binding through the linker, and getDependencies reports that binding so the
 * graph can link it. get then calls the injecting constructor with the locator's current instance.
 * The false passed to super marks the binding as not a singleton, so each get call builds a new
 * configuration.
 */
package com.amazon.mas.client.iap.physical.util;

import com.amazon.mas.client.featureconfig.FeatureConfigLocator;

import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

public final class IapPhysicalConfiguration$$InjectAdapter extends Binding<IapPhysicalConfiguration> implements Provider<IapPhysicalConfiguration> {
  private Binding<FeatureConfigLocator> featureConfigLocator;

  public IapPhysicalConfiguration$$InjectAdapter() {
    super("com.amazon.mas.client.iap.physical.util.IapPhysicalConfiguration", "members/com.amazon.mas.client.iap.physical.util.IapPhysicalConfiguration", false, IapPhysicalConfiguration.class);
  }

  /**
   * {@inheritDoc}
   */
  @Override
  @SuppressWarnings({"unchecked", "rawtypes"})
  public void attach(Linker linker) {
    // The binding is requested by its key string. attach must run before get, because this field
    // stays null until then.
    featureConfigLocator = (Binding<FeatureConfigLocator>) linker.requestBinding("com.amazon.mas.client.featureconfig.FeatureConfigLocator", IapPhysicalConfiguration.class, getClass().getClassLoader());
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    getBindings.add(featureConfigLocator);
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public IapPhysicalConfiguration get() {
    IapPhysicalConfiguration result = new IapPhysicalConfiguration(featureConfigLocator.get());
    return result;
  }
}
