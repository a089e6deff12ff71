/*
 * Provides McbSettings instances to the Dagger object graph. attach looks up the bindings for the
 * two constructor arguments, getDependencies reports them for graph validation, and get builds a
 * new McbSettings from their current values. attach must run before get, since both binding fields
 * stay null until then.
 */
package com.amazon.mas.bamberg.mcb;

import com.amazon.mas.client.featureconfig.FeatureConfigLocator;
import com.amazon.venezia.mcb.billingaccount.McbAccountManager;

import dagger.Lazy;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

public final class McbSettings$$InjectAdapter extends Binding<McbSettings> implements Provider<McbSettings> {
  private Binding<FeatureConfigLocator> fcLocator;
  private Binding<Lazy<McbAccountManager>> acctMgr;

  public McbSettings$$InjectAdapter() {
    super("com.amazon.mas.bamberg.mcb.McbSettings", "members/com.amazon.mas.bamberg.mcb.McbSettings", false, McbSettings.class);
  }

  @Override
  public void attach(Linker linker) {
    fcLocator = (Binding<FeatureConfigLocator>) linker.requestBinding("com.amazon.mas.client.featureconfig.FeatureConfigLocator", McbSettings.class, getClass().getClassLoader());
    // Requests the Lazy wrapper rather than McbAccountManager itself, so the manager is only built
    // when McbSettings first calls get on it.
    acctMgr = (Binding<Lazy<McbAccountManager>>) linker.requestBinding("dagger.Lazy<com.amazon.venezia.mcb.billingaccount.McbAccountManager>", McbSettings.class, getClass().getClassLoader());
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    getBindings.add(fcLocator);
    getBindings.add(acctMgr);
  }

  @Override
  public McbSettings get() {
    McbSettings result = new McbSettings(fcLocator.get(), acctMgr.get());
    return result;
  }
}
