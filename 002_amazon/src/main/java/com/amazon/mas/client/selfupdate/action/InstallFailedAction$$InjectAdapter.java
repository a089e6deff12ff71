/*
 * Supplies InstallFailedAction instances to the dependency graph. attach requests bindings for the
 * Android Context and the three self-update collaborators, getDependencies hands those same four
 * bindings to the graph for linking, and get resolves each one and passes it to the action's
 * constructor. Only attach sets the bindings, so get and getDependencies depend on it having run
 * first.
 */
package com.amazon.mas.client.selfupdate.action;

import android.content.Context;

import com.amazon.mas.client.pdiservice.install.location.InstallLocationProvider;
import com.amazon.mas.client.selfupdate.broadcast.BroadcastManager;
import com.amazon.mas.client.selfupdate.state.UpdateStateManager;

import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

public final class InstallFailedAction$$InjectAdapter extends Binding<InstallFailedAction> implements Provider<InstallFailedAction> {
  private Binding<Context> context;
  private Binding<UpdateStateManager> stateManager;
  private Binding<BroadcastManager> broadcastManager;
  private Binding<InstallLocationProvider> installLocationProvider;

  public InstallFailedAction$$InjectAdapter() {
    // The false flag marks the binding as not a singleton, so a new action is built for each
    // request.
    super("com.amazon.mas.client.selfupdate.action.InstallFailedAction", "members/com.amazon.mas.client.selfupdate.action.InstallFailedAction", false, InstallFailedAction.class);
  }

  @Override
  public void attach(Linker linker) {
    // The action needs the Context only to read this app's package name when it is constructed.
    context = (Binding<Context>) linker.requestBinding("android.content.Context", InstallFailedAction.class, getClass().getClassLoader());
    stateManager = (Binding<UpdateStateManager>) linker.requestBinding("com.amazon.mas.client.selfupdate.state.UpdateStateManager", InstallFailedAction.class, getClass().getClassLoader());
    broadcastManager = (Binding<BroadcastManager>) linker.requestBinding("com.amazon.mas.client.selfupdate.broadcast.BroadcastManager", InstallFailedAction.class, getClass().getClassLoader());
    installLocationProvider = (Binding<InstallLocationProvider>) linker.requestBinding("com.amazon.mas.client.pdiservice.install.location.InstallLocationProvider", InstallFailedAction.class, getClass().getClassLoader());
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    // The injectMembersBindings set is left untouched because the action has no field injection.
    getBindings.add(context);
    getBindings.add(stateManager);
    getBindings.add(broadcastManager);
    getBindings.add(installLocationProvider);
  }

  @Override
  public InstallFailedAction get() {
    InstallFailedAction result = new InstallFailedAction(context.get(), stateManager.get(), broadcastManager.get(), installLocationProvider.get());
    return result;
  }
}
