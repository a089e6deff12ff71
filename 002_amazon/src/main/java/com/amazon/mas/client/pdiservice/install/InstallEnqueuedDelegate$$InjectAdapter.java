/*
 * Dagger binding for InstallEnqueuedDelegate, which has no dependencies, so nothing needs
 * attaching and get just calls the no-argument constructor.
 */
package com.amazon.mas.client.pdiservice.install;

import dagger.internal.Binding;

import javax.inject.Provider;

public final class InstallEnqueuedDelegate$$InjectAdapter extends Binding<InstallEnqueuedDelegate> implements Provider<InstallEnqueuedDelegate> {
  public InstallEnqueuedDelegate$$InjectAdapter() {
    // The false flag means not singleton: each get returns a new instance.
    super("com.amazon.mas.client.pdiservice.install.InstallEnqueuedDelegate", "members/com.amazon.mas.client.pdiservice.install.InstallEnqueuedDelegate", false, InstallEnqueuedDelegate.class);
  }

  @Override
  public InstallEnqueuedDelegate get() {
    InstallEnqueuedDelegate result = new InstallEnqueuedDelegate();
    return result;
  }
}
