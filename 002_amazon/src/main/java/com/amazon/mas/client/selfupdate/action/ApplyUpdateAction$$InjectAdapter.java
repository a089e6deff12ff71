/*
 * Builds ApplyUpdateAction for Dagger by constructor injection. attach must run first: it asks the
 * linker for bindings of Context, UpdateStateManager, BroadcastManager and InstallLocationProvider
 * and keeps them in fields. getDependencies reports those same four so the graph can link and
 * check them. get then takes one value from each binding and passes them to the constructor, so
 * each call builds a new ApplyUpdateAction. No fields of the action are injected, so the
 * members-injection set is left empty.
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

/**
 * A {@code Binder} of {@link com.amazon.mas.client.selfupdate.action.ApplyUpdateAction}.
 * Instances of this class are used internally by Dagger to inject instances of ApplyUpdateAction.
 */
public final class ApplyUpdateAction$$InjectAdapter extends Binding<ApplyUpdateAction>
    implements Provider<ApplyUpdateAction> {
  /**
   * All four binding fields stay null until attach has run, so get or getDependencies called
   * before attach would fail.
   */
  private Binding<Context> context;
  private Binding<UpdateStateManager> stateManager;
  private Binding<BroadcastManager> broadcastManager;
  private Binding<InstallLocationProvider> installLocationProvider;

  public ApplyUpdateAction$$InjectAdapter() {
    // The provide key is the class name and the members key is that name with a "members/" prefix;
    // false marks the binding as not a singleton.
    super("com.amazon.mas.client.selfupdate.action.ApplyUpdateAction", "members/com.amazon.mas.client.selfupdate.action.ApplyUpdateAction", false, ApplyUpdateAction.class);
  }

  @Override
  public void attach(Linker linker) {
    // Each key is the fully qualified type name; the requiring class and this class's loader go
    // with it so the linker can load the type and report who needs it.
    context = (Binding<Context>) linker.requestBinding("android.content.Context", ApplyUpdateAction.class, getClass().getClassLoader());
    stateManager = (Binding<UpdateStateManager>) linker.requestBinding("com.amazon.mas.client.selfupdate.state.UpdateStateManager", ApplyUpdateAction.class, getClass().getClassLoader());
    broadcastManager = (Binding<BroadcastManager>) linker.requestBinding("com.amazon.mas.client.selfupdate.broadcast.BroadcastManager", ApplyUpdateAction.class, getClass().getClassLoader());
    installLocationProvider = (Binding<InstallLocationProvider>) linker.requestBinding("com.amazon.mas.client.pdiservice.install.location.InstallLocationProvider", ApplyUpdateAction.class, getClass().getClassLoader());
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    getBindings.add(context);
    getBindings.add(stateManager);
    getBindings.add(broadcastManager);
    getBindings.add(installLocationProvider);
  }

  @Override
  public ApplyUpdateAction get() {
    // The argument order must match the constructor's parameter order: context, state manager,
    // broadcast manager, install location provider.
    ApplyUpdateAction result = new ApplyUpdateAction(context.get(), stateManager.get(), broadcastManager.get(), installLocationProvider.get());
    return result;
  }
}
