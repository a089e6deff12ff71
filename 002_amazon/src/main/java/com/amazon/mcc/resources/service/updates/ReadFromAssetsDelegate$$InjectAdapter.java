/*
 * Builds ReadFromAssetsDelegate instances for Dagger. attach resolves the path builder, the
 * "resources"-named SharedPreferences, the build detector and the ResourceUpdateDelegate members
 * binding. get then constructs the delegate from the first three and injects the superclass
 * members through the fourth.
 */
package com.amazon.mcc.resources.service.updates;

import android.content.SharedPreferences;

import com.amazon.mas.client.BuildDetector;
import com.amazon.mcc.resources.files.ResourcePathBuilder;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * JIT Binding for {@link ReadFromAssetsDelegate}.
 */
public final class ReadFromAssetsDelegate$$InjectAdapter extends Binding<ReadFromAssetsDelegate>
    implements Provider<ReadFromAssetsDelegate>, MembersInjector<ReadFromAssetsDelegate> {

  /**
   * All four fields stay null until attach runs, so get or injectMembers called before linking
   * fails with NullPointerException.
   */
  private Binding<ResourcePathBuilder> pathBuilder;
  private Binding<SharedPreferences> sharedPreferences;
  private Binding<BuildDetector> buildDetector;
  private Binding<ResourceUpdateDelegate> supertype;

  public ReadFromAssetsDelegate$$InjectAdapter() {
    // false marks the binding as not a singleton, so each get returns a new delegate.
    super("com.amazon.mcc.resources.service.updates.ReadFromAssetsDelegate", "members/com.amazon.mcc.resources.service.updates.ReadFromAssetsDelegate", false, ReadFromAssetsDelegate.class);
  }

  /**
   * Used internally to link bindings/providers together at run time
   * according to their dependency graph.
   */
  @SuppressWarnings("unchecked")
  @Override
  public void attach(Linker linker) {
    pathBuilder = (Binding<ResourcePathBuilder>) linker.requestBinding("com.amazon.mcc.resources.files.ResourcePathBuilder", ReadFromAssetsDelegate.class, getClass().getClassLoader());
    sharedPreferences = (Binding<SharedPreferences>) linker.requestBinding("@javax.inject.Named(value=resources)/android.content.SharedPreferences", ReadFromAssetsDelegate.class, getClass().getClassLoader());
    buildDetector = (Binding<BuildDetector>) linker.requestBinding("com.amazon.mas.client.BuildDetector", ReadFromAssetsDelegate.class, getClass().getClassLoader());
    // The "members/" key requests only member injection for the superclass, since construction
    // happens in get.
    supertype = (Binding<ResourceUpdateDelegate>) linker.requestBinding("members/com.amazon.mcc.resources.service.updates.ResourceUpdateDelegate", ReadFromAssetsDelegate.class, getClass().getClassLoader(), false, true);
  }

  /**
   * Used internally obtain dependency information, such as for cyclical
   * graph detection.
   */
  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    getBindings.add(pathBuilder);
    getBindings.add(sharedPreferences);
    getBindings.add(buildDetector);
    // Only the supertype is a members dependency; the other three are needed to call the
    // constructor.
    injectMembersBindings.add(supertype);
  }

  @Override
  public ReadFromAssetsDelegate get() {
    // The arguments follow this constructor's parameter list (path builder, preferences, build
    // detector), which is a different order from FetchRemoteUpdateDelegate's adapter.
    ReadFromAssetsDelegate result = new ReadFromAssetsDelegate(pathBuilder.get(), sharedPreferences.get(), buildDetector.get());
    injectMembers(result);
    return result;
  }

  @Override
  public void injectMembers(ReadFromAssetsDelegate object) {
    supertype.injectMembers(object);
  }

}
