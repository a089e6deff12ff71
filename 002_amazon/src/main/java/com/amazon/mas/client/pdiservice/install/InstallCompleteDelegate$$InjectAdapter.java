/*
 * Dagger binding that creates InstallCompleteDelegate from a SecureBroadcastManager. attach
 * requests that binding from the Linker, getDependencies reports it, and get passes its value to
 * the constructor, so attach must precede get.
 */
package com.amazon.mas.client.pdiservice.install;

import com.amazon.mas.client.security.broadcast.SecureBroadcastManager;

import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

public final class InstallCompleteDelegate$$InjectAdapter extends Binding<InstallCompleteDelegate> implements Provider<InstallCompleteDelegate> {
  private Binding<SecureBroadcastManager> secureBroadcastManager;

  public InstallCompleteDelegate$$InjectAdapter() {
    // The false flag makes this a non-singleton binding: each get call builds a new
    // InstallCompleteDelegate.
    super("com.amazon.mas.client.pdiservice.install.InstallCompleteDelegate", "members/com.amazon.mas.client.pdiservice.install.InstallCompleteDelegate", false, InstallCompleteDelegate.class);
  }

  @Override
  public void attach(Linker linker) {
    // InstallCompleteDelegate is passed as the class that requires this binding.
    secureBroadcastManager = (Binding<SecureBroadcastManager>) linker.requestBinding("com.amazon.mas.client.security.broadcast.SecureBroadcastManager", InstallCompleteDelegate.class, getClass().getClassLoader());
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    getBindings.add(secureBroadcastManager);
  }

  @Override
  public InstallCompleteDelegate get() {
    InstallCompleteDelegate result = new InstallCompleteDelegate(secureBroadcastManager.get());
    return result;
  }
}
