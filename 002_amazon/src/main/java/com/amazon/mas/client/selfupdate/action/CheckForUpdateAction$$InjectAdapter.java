/*
 * Builds CheckForUpdateAction for Dagger by constructor injection. attach must be called first: it
 * obtains bindings for Context, CheckForUpdateClient and BroadcastManager from the linker.
 * getDependencies lists the same three for graph validation, and get resolves each one and calls
 * the constructor, creating a new action on every call. Nothing is member-injected.
 */
package com.amazon.mas.client.selfupdate.action;

import android.content.Context;

import com.amazon.mas.client.selfupdate.broadcast.BroadcastManager;
import com.amazon.mas.client.selfupdate.ds.CheckForUpdateClient;

import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * A {@code Binder} of {@link com.amazon.mas.client.selfupdate.action.CheckForUpdateAction}.
 * Instances of this class are used internally by Dagger to inject instances of CheckForUpdateAction.
 */
public final class CheckForUpdateAction$$InjectAdapter extends Binding<CheckForUpdateAction>
    implements Provider<CheckForUpdateAction> {
  /**
   * These fields are null until attach runs.
   */
  private Binding<Context> context;
  private Binding<CheckForUpdateClient> client;
  private Binding<BroadcastManager> broadcastManager;

  public CheckForUpdateAction$$InjectAdapter() {
    // Keys are the class name and its "members/" form; false requests no singleton behaviour.
    super("com.amazon.mas.client.selfupdate.action.CheckForUpdateAction", "members/com.amazon.mas.client.selfupdate.action.CheckForUpdateAction", false, CheckForUpdateAction.class);
  }

  @Override
  public void attach(Linker linker) {
    // Types are looked up by fully qualified name, with the requiring class and this loader given
    // for loading and error reporting.
    context = (Binding<Context>) linker.requestBinding("android.content.Context", CheckForUpdateAction.class, getClass().getClassLoader());
    client = (Binding<CheckForUpdateClient>) linker.requestBinding("com.amazon.mas.client.selfupdate.ds.CheckForUpdateClient", CheckForUpdateAction.class, getClass().getClassLoader());
    broadcastManager = (Binding<BroadcastManager>) linker.requestBinding("com.amazon.mas.client.selfupdate.broadcast.BroadcastManager", CheckForUpdateAction.class, getClass().getClassLoader());
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    getBindings.add(context);
    getBindings.add(client);
    getBindings.add(broadcastManager);
  }

  @Override
  public CheckForUpdateAction get() {
    // The argument order must match the constructor: context, client, broadcast manager.
    CheckForUpdateAction result = new CheckForUpdateAction(context.get(), client.get(), broadcastManager.get());
    return result;
  }
}
