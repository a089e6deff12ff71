/*
 * Builds DownloadFailedAction for Dagger by constructor injection. attach runs first and requests
 * bindings for UpdateStateManager and BroadcastManager. getDependencies reports both for linking,
 * and get resolves them and calls the constructor, giving a new action each call. No members are
 * injected.
 */
package com.amazon.mas.client.selfupdate.action;

import com.amazon.mas.client.selfupdate.broadcast.BroadcastManager;
import com.amazon.mas.client.selfupdate.state.UpdateStateManager;

import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * A {@code Binder} of {@link com.amazon.mas.client.selfupdate.action.DownloadFailedAction}.
 * Instances of this class are used internally by Dagger to inject instances of DownloadFailedAction.
 */
public final class DownloadFailedAction$$InjectAdapter extends Binding<DownloadFailedAction>
    implements Provider<DownloadFailedAction> {
  /**
   * These fields are null until attach runs, so get must come after it.
   */
  private Binding<UpdateStateManager> stateManager;
  private Binding<BroadcastManager> broadcastManager;

  public DownloadFailedAction$$InjectAdapter() {
    // Keys are the class name and its "members/" form; false turns off singleton handling.
    super("com.amazon.mas.client.selfupdate.action.DownloadFailedAction", "members/com.amazon.mas.client.selfupdate.action.DownloadFailedAction", false, DownloadFailedAction.class);
  }

  @Override
  public void attach(Linker linker) {
    // Each dependency is requested by fully qualified type name using this class's loader.
    stateManager = (Binding<UpdateStateManager>) linker.requestBinding("com.amazon.mas.client.selfupdate.state.UpdateStateManager", DownloadFailedAction.class, getClass().getClassLoader());
    broadcastManager = (Binding<BroadcastManager>) linker.requestBinding("com.amazon.mas.client.selfupdate.broadcast.BroadcastManager", DownloadFailedAction.class, getClass().getClassLoader());
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    getBindings.add(stateManager);
    getBindings.add(broadcastManager);
  }

  @Override
  public DownloadFailedAction get() {
    // Arguments are passed in constructor order: state manager, then broadcast manager.
    DownloadFailedAction result = new DownloadFailedAction(stateManager.get(), broadcastManager.get());
    return result;
  }
}
