/*
 * Lets the Dagger object graph build InstallerFactory instances. attach looks up the three
 * constructor dependencies by key, getDependencies reports them to the linker, and get calls the
 * constructor with their current values. attach must run before get, because get reads the
 * bindings that attach fills in.
 */
package com.amazon.mas.client.install;

import com.amazon.mas.client.device.software.SoftwareEvaluator;
import com.amazon.mas.client.install.background.BackgroundInstaller;
import com.amazon.mas.client.install.foreground.ForegroundInstaller;

import dagger.Lazy;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * The Dagger InjectAdapter for {@link InstallerFactory}.
 */
public final class InstallerFactory$$InjectAdapter extends Binding<InstallerFactory> implements Provider<InstallerFactory> {
  private Binding<SoftwareEvaluator> software;
  private Binding<Lazy<BackgroundInstaller>> bgInstaller;
  private Binding<Lazy<ForegroundInstaller>> activityInstaller;

  public InstallerFactory$$InjectAdapter() {
    // A non-null provide key means this binding can supply InstallerFactory itself. The false flag
    // means it is not a singleton, so each call to get builds a new factory.
    super("com.amazon.mas.client.install.InstallerFactory", "members/com.amazon.mas.client.install.InstallerFactory", false, InstallerFactory.class);
  }

  @Override
  @SuppressWarnings("unchecked")
  public void attach(Linker linker) {
    software = (Binding<SoftwareEvaluator>) linker.requestBinding("com.amazon.mas.client.device.software.SoftwareEvaluator", InstallerFactory.class, getClass().getClassLoader());
    // The key asks for a Lazy wrapper, so only the wrapper is passed here. The installer itself is
    // built when the factory calls the wrapper's get.
    bgInstaller = (Binding<Lazy<BackgroundInstaller>>) linker.requestBinding("dagger.Lazy<com.amazon.mas.client.install.background.BackgroundInstaller>", InstallerFactory.class, getClass().getClassLoader());
    activityInstaller = (Binding<Lazy<ForegroundInstaller>>) linker.requestBinding("dagger.Lazy<com.amazon.mas.client.install.foreground.ForegroundInstaller>", InstallerFactory.class, getClass().getClassLoader());
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    // These three go into the first set because they are constructor arguments rather than
    // injected fields.
    getBindings.add(software);
    getBindings.add(bgInstaller);
    getBindings.add(activityInstaller);
  }

  @Override
  public InstallerFactory get() {
    InstallerFactory result = new InstallerFactory(software.get(), bgInstaller.get(), activityInstaller.get());
    return result;
  }
}
