/*
 * Dagger binding that creates InstallAsinDelegate from a SecureBroadcastManager. attach requests
 * that binding from the Linker, getDependencies reports it, and get passes its value to the
 * constructor, so attach must precede get.
 */
package com.amazon.mas.client.pdiservice.install;

import com.amazon.mas.client.security.broadcast.SecureBroadcastManager;

import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

public final class InstallAsinDelegate$$InjectAdapter extends Binding<InstallAsinDelegate> implements Provider<InstallAsinDelegate> {
  private Binding<SecureBroadcastManager> secureBroadcastManager;

  public InstallAsinDelegate$$InjectAdapter() {
    // The false flag makes this a non-singleton binding: each get call builds a new
    // InstallAsinDelegate.
    super("com.amazon.mas.client.pdiservice.install.InstallAsinDelegate", "members/com.amazon.mas.client.pdiservice.install.InstallAsinDelegate", false, InstallAsinDelegate.class);
  }

  @Override
  public void attach(Linker linker) {
    // InstallAsinDelegate is passed as the class that requires this binding.
    secureBroadcastManager = (Binding<SecureBroadcastManager>) linker.requestBinding("com.amazon.mas.client.security.broadcast.SecureBroadcastManager", InstallAsinDelegate.class, getClass().getClassLoader());
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    getBindings.add(secureBroadcastManager);
  }

  @Override
  public InstallAsinDelegate get() {
    InstallAsinDelegate result = new InstallAsinDelegate(secureBroadcastManager.get());
    return result;
  }
}
