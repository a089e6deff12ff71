/*
 * Injects the PackageManager field of VersionUpgradeVerificationInstaller from the object graph.
 * With a null provide key, this binding only fills the field on an instance that already exists.
 * attach must look up the binding before injectMembers reads it.
 */
package com.amazon.mas.client.install;

import android.content.pm.PackageManager;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

/**
 * The Dagger InjectAdapter for {@link VersionUpgradeVerificationInstaller}.
 */
public final class VersionUpgradeVerificationInstaller$$InjectAdapter extends Binding<VersionUpgradeVerificationInstaller> implements MembersInjector<VersionUpgradeVerificationInstaller> {
  private Binding<PackageManager> packageManager;

  public VersionUpgradeVerificationInstaller$$InjectAdapter() {
    super(null, "members/com.amazon.mas.client.install.VersionUpgradeVerificationInstaller", false, VersionUpgradeVerificationInstaller.class);
  }

  @Override
  @SuppressWarnings("unchecked")
  public void attach(Linker linker) {
    packageManager = (Binding<PackageManager>) linker.requestBinding("android.content.pm.PackageManager", VersionUpgradeVerificationInstaller.class, getClass().getClassLoader());
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    // Reported as a member-injection dependency because the value is assigned to a field.
    injectMembersBindings.add(packageManager);
  }

  @Override
  public void injectMembers(VersionUpgradeVerificationInstaller object) {
    object.packageManager = packageManager.get();
  }
}
