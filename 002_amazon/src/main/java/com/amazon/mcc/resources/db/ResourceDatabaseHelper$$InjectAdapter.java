/*
 * Dagger adapter that builds ResourceDatabaseHelper. attach fetches bindings for the Context and
 * the ResourcePathBuilder, getDependencies reports both for linking, and get passes their values
 * to the constructor. get itself builds a new helper on every call.
 */
package com.amazon.mcc.resources.db;

import android.content.Context;

import com.amazon.mcc.resources.files.ResourcePathBuilder;

import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * Injecting constructor info for {@link ResourceDatabaseHelper}.
 */
public final class ResourceDatabaseHelper$$InjectAdapter extends Binding<ResourceDatabaseHelper> implements Provider<ResourceDatabaseHelper> {
  private Binding<Context> context;
  private Binding<ResourcePathBuilder> pathBuilder;

  public ResourceDatabaseHelper$$InjectAdapter() {
    // false is the singleton flag, unlike the ResourceProvider adapter, so this binding is not
    // marked to share one helper instance.
    super("com.amazon.mcc.resources.db.ResourceDatabaseHelper", "members/com.amazon.mcc.resources.db.ResourceDatabaseHelper", false, ResourceDatabaseHelper.class);
  }

  /**
   * {@inheritDoc}
   *
   * @Override
   */ 
  public void attach(Linker linker) {
    context = (Binding<Context>) linker.requestBinding("android.content.Context", ResourceDatabaseHelper.class, getClass().getClassLoader());
    pathBuilder = (Binding<ResourcePathBuilder>) linker.requestBinding("com.amazon.mcc.resources.files.ResourcePathBuilder", ResourceDatabaseHelper.class, getClass().getClassLoader());
  }

  /**
   * {@inheritDoc}
   *
   * @Override
   */ 
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    // Both values are constructor arguments; nothing is added to injectMembersBindings because the
    // helper has no injected fields.
    getBindings.add(context);
    getBindings.add(pathBuilder);
  }

  /**
   * {@inheritDoc}
   *
   * @Override
   */ 
  @Override
  public ResourceDatabaseHelper get() {
    ResourceDatabaseHelper result = new ResourceDatabaseHelper(
        context.get(),
        pathBuilder.get());
    return result;
  }

}
