/*
 * Supplies the self-update controller to the dependency graph: attach links the named map of
 * action delegates and the broadcast manager, and get passes both to the constructor.
 */
package com.amazon.mas.client.selfupdate.action;

import com.amazon.mas.client.selfupdate.broadcast.BroadcastManager;

import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Map;
import java.util.Set;

import javax.inject.Provider;

public final class SelfUpdateController$$InjectAdapter extends Binding<SelfUpdateController> implements Provider<SelfUpdateController> {
  private Binding<Map> delegates;
  private Binding<BroadcastManager> broadcastManager;

  public SelfUpdateController$$InjectAdapter() {
    // Unlike the action adapters, this flag is true, which matches @Singleton on the controller so
    // the graph keeps one shared instance.
    super("com.amazon.mas.client.selfupdate.action.SelfUpdateController", "members/com.amazon.mas.client.selfupdate.action.SelfUpdateController", true, SelfUpdateController.class);
  }

  @Override
  public void attach(Linker linker) {
    // The key puts the selfUpdate.standardMapDelegates qualifier on a raw Map, matching the
    // constructor's @Named parameter.
    delegates = (Binding<Map>) linker.requestBinding("@javax.inject.Named(value=selfUpdate.standardMapDelegates)/java.util.Map", SelfUpdateController.class, getClass().getClassLoader());
    broadcastManager = (Binding<BroadcastManager>) linker.requestBinding("com.amazon.mas.client.selfupdate.broadcast.BroadcastManager", SelfUpdateController.class, getClass().getClassLoader());
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    getBindings.add(delegates);
    getBindings.add(broadcastManager);
  }

  @Override
  public SelfUpdateController get() {
    SelfUpdateController result = new SelfUpdateController(delegates.get(), broadcastManager.get());
    return result;
  }
}
