/*
 * Dagger member-injection binding for MyAppsAdapter. attach looks up one binding per injected
 * field by its key string. getDependencies reports those bindings so the graph can link them.
 * injectMembers copies each binding's instance into the matching package-private field of an
 * existing adapter. attach must run before injectMembers, because the three binding fields stay
 * null until then.
 */
package com.amazon.mas.client.ui.myapps;

import com.amazon.banjo.common.BanjoPolicy;
import com.amazon.mcc.resources.ResourceCache;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

/**
 * A {@link dagger.internal.Binding} implementation that provides type-safe
 * member injection. This implementation makes calls to
 * {@link Linker#requestBinding Linker.requestBinding()} in
 * {@link Binding#attach} to create bindings for the injected fields of
 * {@link MyAppsAdapter}.
 */
public final class MyAppsAdapter$$InjectAdapter extends Binding<MyAppsAdapter>
    implements MembersInjector<MyAppsAdapter> {
  private Binding<StuckReasonParser> stuckReasonParser;
  private Binding<ResourceCache> resourceCache;
  private Binding<BanjoPolicy> banjoEvaluator;

  public MyAppsAdapter$$InjectAdapter() {
    // The null first argument gives this binding no provide key, so it only fills an object that
    // already exists. The members/ key names the adapter class, and false marks the binding as not
    // a singleton.
    super(null, "members/com.amazon.mas.client.ui.myapps.MyAppsAdapter", false, MyAppsAdapter.class);
  }

  @Override
  public void attach(Linker linker) {
    stuckReasonParser = (Binding) linker.requestBinding("com.amazon.mas.client.ui.myapps.StuckReasonParser", MyAppsAdapter.class, getClass().getClassLoader());
    resourceCache = (Binding) linker.requestBinding("com.amazon.mcc.resources.ResourceCache", MyAppsAdapter.class, getClass().getClassLoader());
    banjoEvaluator = (Binding) linker.requestBinding("com.amazon.banjo.common.BanjoPolicy", MyAppsAdapter.class, getClass().getClassLoader());
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(stuckReasonParser);
    injectMembersBindings.add(resourceCache);
    injectMembersBindings.add(banjoEvaluator);
  }

  @Override
  public void injectMembers(MyAppsAdapter object) {
    // Fields are set straight on the object, so the adapter's injected fields must stay
    // non-private for this to compile.
    object.stuckReasonParser = stuckReasonParser.get();
    object.resourceCache = resourceCache.get();
    object.banjoEvaluator = banjoEvaluator.get();
  }
}
