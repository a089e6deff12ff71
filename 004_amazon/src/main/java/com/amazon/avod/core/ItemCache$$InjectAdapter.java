/*
 * Provides ItemCache instances through dagger. attach resolves the ItemSupplier binding from the
 * Linker, getDependencies reports it, and get builds a new ItemCache from the supplier binding's
 * current value. attach must run before get, otherwise itemSupplier is still null.
 */
package com.amazon.avod.core;

import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

public final class ItemCache$$InjectAdapter extends Binding<ItemCache> implements Provider<ItemCache> {
  private Binding<ItemSupplier> itemSupplier;

  public ItemCache$$InjectAdapter() {
    super("com.amazon.avod.core.ItemCache", "members/com.amazon.avod.core.ItemCache", false, ItemCache.class);
  }

  @Override
  public void attach(Linker linker) {
    itemSupplier = (Binding<ItemSupplier>) linker.requestBinding("com.amazon.avod.core.ItemSupplier", ItemCache.class, getClass().getClassLoader());
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    getBindings.add(itemSupplier);
  }

  @Override
  public ItemCache get() {
    // Each call builds a separate ItemCache.
    ItemCache result = new ItemCache(itemSupplier.get());
    return result;
  }

}
