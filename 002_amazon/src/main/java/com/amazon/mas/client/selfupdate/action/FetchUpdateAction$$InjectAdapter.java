/*
 * Builds FetchUpdateAction for Dagger by constructor injection. attach must run first: it asks the
 * linker for Context, CheckForUpdateClient, UpdateStateManager and BroadcastManager bindings and
 * stores them. getDependencies adds the same four to the get-bindings set so the graph can link
 * and validate them. get resolves each binding and passes the values to the constructor, creating
 * a new action every call. No fields are member-injected.
 */
package com.amazon.mas.client.selfupdate.action;

import android.content.Context;

import com.amazon.mas.client.selfupdate.broadcast.BroadcastManager;
import com.amazon.mas.client.selfupdate.ds.CheckForUpdateClient;
import com.amazon.mas.client.selfupdate.state.UpdateStateManager;

import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * A {@code Binder} of {@link com.amazon.mas.client.selfupdate.action.FetchUpdateAction}.
 * Instances of this class are used internally by Dagger to inject instances of FetchUpdateAction.
 */
public final class FetchUpdateAction$$InjectAdapter extends Binding<FetchUpdateAction>
    implements Provider<FetchUpdateAction> {
  /**
   * All four remain null until attach runs.
   */
  private Binding<Context> context;
  private Binding<CheckForUpdateClient> client;
  private Binding<UpdateStateManager> stateManager;
  private Binding<BroadcastManager> broadcastManager;

  public FetchUpdateAction$$InjectAdapter() {
    // The provide key is the class name, the members key is "members/" plus the class name, and
    // false means not a singleton.
    super("com.amazon.mas.client.selfupdate.action.FetchUpdateAction", "members/com.amazon.mas.client.selfupdate.action.FetchUpdateAction", false, FetchUpdateAction.class);
  }

  @Override
  public void attach(Linker linker) {
    // Types are requested by fully qualified name; passing FetchUpdateAction as the requirer lets
    // linker errors name the class that needed them.
    context = (Binding<Context>) linker.requestBinding("android.content.Context", FetchUpdateAction.class, getClass().getClassLoader());
    client = (Binding<CheckForUpdateClient>) linker.requestBinding("com.amazon.mas.client.selfupdate.ds.CheckForUpdateClient", FetchUpdateAction.class, getClass().getClassLoader());
    stateManager = (Binding<UpdateStateManager>) linker.requestBinding("com.amazon.mas.client.selfupdate.state.UpdateStateManager", FetchUpdateAction.class, getClass().getClassLoader());
    broadcastManager = (Binding<BroadcastManager>) linker.requestBinding("com.amazon.mas.client.selfupdate.broadcast.BroadcastManager", FetchUpdateAction.class, getClass().getClassLoader());
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    getBindings.add(context);
    getBindings.add(client);
    getBindings.add(stateManager);
    getBindings.add(broadcastManager);
  }

  @Override
  public FetchUpdateAction get() {
    // The argument order must stay context, client, state manager, broadcast manager to match the
    // constructor.
    FetchUpdateAction result = new FetchUpdateAction(context.get(), client.get(), stateManager.get(), broadcastManager.get());
    return result;
  }
}
