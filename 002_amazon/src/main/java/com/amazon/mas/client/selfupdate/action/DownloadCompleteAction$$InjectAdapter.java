/*
 * Builds DownloadCompleteAction for Dagger by constructor injection. attach must come first and
 * requests bindings for UpdateStateManager and BroadcastManager. getDependencies reports those two
 * so the graph can link them. get resolves both and calls the constructor, producing a new action
 * each time, with no member injection.
 */
package com.amazon.mas.client.selfupdate.action;

import com.amazon.mas.client.selfupdate.broadcast.BroadcastManager;
import com.amazon.mas.client.selfupdate.state.UpdateStateManager;

import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * A {@code Binder} of {@link com.amazon.mas.client.selfupdate.action.DownloadCompleteAction}.
 * Instances of this class are used internally by Dagger to inject instances of DownloadCompleteAction.
 */
public final class DownloadCompleteAction$$InjectAdapter extends Binding<DownloadCompleteAction>
    implements Provider<DownloadCompleteAction> {
  /**
   * Both fields are null until attach has run.
   */
  private Binding<UpdateStateManager> stateManager;
  private Binding<BroadcastManager> broadcastManager;

  public DownloadCompleteAction$$InjectAdapter() {
    // The provide key is the class name and the members key carries the "members/" prefix; false
    // means not a singleton.
    super("com.amazon.mas.client.selfupdate.action.DownloadCompleteAction", "members/com.amazon.mas.client.selfupdate.action.DownloadCompleteAction", false, DownloadCompleteAction.class);
  }

  @Override
  public void attach(Linker linker) {
    // Keys are fully qualified type names, resolved with this class's loader on behalf of
    // DownloadCompleteAction.
    stateManager = (Binding<UpdateStateManager>) linker.requestBinding("com.amazon.mas.client.selfupdate.state.UpdateStateManager", DownloadCompleteAction.class, getClass().getClassLoader());
    broadcastManager = (Binding<BroadcastManager>) linker.requestBinding("com.amazon.mas.client.selfupdate.broadcast.BroadcastManager", DownloadCompleteAction.class, getClass().getClassLoader());
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    getBindings.add(stateManager);
    getBindings.add(broadcastManager);
  }

  @Override
  public DownloadCompleteAction get() {
    // The argument order is state manager first, then broadcast manager, as the constructor
    // expects.
    DownloadCompleteAction result = new DownloadCompleteAction(stateManager.get(), broadcastManager.get());
    return result;
  }
}
