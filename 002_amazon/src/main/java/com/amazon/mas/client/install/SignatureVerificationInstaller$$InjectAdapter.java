/*
 * Injects the three @Inject fields of SignatureVerificationInstaller from the object graph. The
 * null provide key means this binding only fills fields on an object that already exists and never
 * creates one; the installer gets its target installer through its own constructor instead. attach
 * must run before injectMembers.
 */
package com.amazon.mas.client.install;

import android.content.Context;
import android.content.pm.PackageManager;

import com.amazon.mas.client.security.broadcast.SecureBroadcastManager;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

/**
 * The Dagger InjectAdapter for {@link SignatureVerificationInstaller}.
 */
public final class SignatureVerificationInstaller$$InjectAdapter extends Binding<SignatureVerificationInstaller> implements MembersInjector<SignatureVerificationInstaller> {
  private Binding<PackageManager> packageManager;
  private Binding<Context> context;
  private Binding<SecureBroadcastManager> secureBroadcastManager;

  public SignatureVerificationInstaller$$InjectAdapter() {
    super(null, "members/com.amazon.mas.client.install.SignatureVerificationInstaller", false, SignatureVerificationInstaller.class);
  }

  @Override
  @SuppressWarnings("unchecked")
  public void attach(Linker linker) {
    packageManager = (Binding<PackageManager>) linker.requestBinding("android.content.pm.PackageManager", SignatureVerificationInstaller.class, getClass().getClassLoader());
    context = (Binding<Context>) linker.requestBinding("android.content.Context", SignatureVerificationInstaller.class, getClass().getClassLoader());
    secureBroadcastManager = (Binding<SecureBroadcastManager>) linker.requestBinding("com.amazon.mas.client.security.broadcast.SecureBroadcastManager", SignatureVerificationInstaller.class, getClass().getClassLoader());
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    // All three are reported as member-injection dependencies because they are assigned to fields
    // rather than passed to a constructor.
    injectMembersBindings.add(packageManager);
    injectMembersBindings.add(context);
    injectMembersBindings.add(secureBroadcastManager);
  }

  @Override
  public void injectMembers(SignatureVerificationInstaller object) {
    // Writes straight to the installer's package-private fields, so those fields must stay visible
    // to this package.
    object.packageManager = packageManager.get();
    object.context = context.get();
    object.secureBroadcastManager = secureBroadcastManager.get();
  }
}
