/*
 * Supplies InstallCompleteAction instances to the dependency graph. attach looks up the three
 * collaborator bindings, getDependencies reports them so the graph can link and check them, and
 * get builds an action from their resolved values. attach must run before get, because the binding
 * fields stay null until it does.
 */
package com.amazon.mas.client.selfupdate.action;

import com.amazon.mas.client.pdiservice.install.location.InstallLocationProvider;
import com.amazon.mas.client.selfupdate.broadcast.BroadcastManager;
import com.amazon.mas.client.selfupdate.state.UpdateStateManager;

import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

public final class InstallCompleteAction$$InjectAdapter extends Binding<InstallCompleteAction> implements Provider<InstallCompleteAction> {
  private Binding<UpdateStateManager> stateManager;
  private Binding<BroadcastManager> broadcastManager;
  private Binding<InstallLocationProvider> installLocationProvider;

  public InstallCompleteAction$$InjectAdapter() {
    // Passing false marks the binding as not a singleton, so the graph keeps no shared action and
    // get builds a new one on each call.
    super("com.amazon.mas.client.selfupdate.action.InstallCompleteAction", "members/com.amazon.mas.client.selfupdate.action.InstallCompleteAction", false, InstallCompleteAction.class);
  }

  @Override
  public void attach(Linker linker) {
    stateManager = (Binding<UpdateStateManager>) linker.requestBinding("com.amazon.mas.client.selfupdate.state.UpdateStateManager", InstallCompleteAction.class, getClass().getClassLoader());
    broadcastManager = (Binding<BroadcastManager>) linker.requestBinding("com.amazon.mas.client.selfupdate.broadcast.BroadcastManager", InstallCompleteAction.class, getClass().getClassLoader());
    installLocationProvider = (Binding<InstallLocationProvider>) linker.requestBinding("com.amazon.mas.client.pdiservice.install.location.InstallLocationProvider", InstallCompleteAction.class, getClass().getClassLoader());
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    // Only getBindings is filled, because the action takes everything through its constructor and
    // has no injected fields.
    getBindings.add(stateManager);
    getBindings.add(broadcastManager);
    getBindings.add(installLocationProvider);
  }

  @Override
  public InstallCompleteAction get() {
    // The argument order must match the constructor: state manager, then broadcast manager, then
    // install location provider.
    InstallCompleteAction result = new InstallCompleteAction(stateManager.get(), broadcastManager.get(), installLocationProvider.get());
    return result;
  }
}
