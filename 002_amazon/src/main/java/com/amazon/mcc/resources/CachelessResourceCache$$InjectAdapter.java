/*
 * Dagger binding that builds a CachelessResourceCache. attach looks up the Context binding through
 * the linker, and getDependencies reports that binding so the graph can link and check it. get
 * then constructs the cache from the linked Context. attach must have run before get, because the
 * context field stays null until then.
 */
package com.amazon.mcc.resources;

import android.content.Context;

import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

public final class CachelessResourceCache$$InjectAdapter extends Binding<CachelessResourceCache>
    implements Provider<CachelessResourceCache> {
  private Binding<Context> context;

  public CachelessResourceCache$$InjectAdapter() {
    super("com.amazon.mcc.resources.CachelessResourceCache", "members/com.amazon.mcc.resources.CachelessResourceCache", true, CachelessResourceCache.class);
  }

  @Override
  public void attach(Linker linker) {
    context = (Binding<Context>) linker.requestBinding("android.content.Context", CachelessResourceCache.class, getClass().getClassLoader());
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    getBindings.add(context);
  }

  @Override
  public CachelessResourceCache get() {
    CachelessResourceCache result = new CachelessResourceCache(context.get());
    return result;
  }
}
