/*
 * Sets up a cache of Items keyed by string, with an item supplier, a concurrent map and a load
 * filter. Loading runs on a same-thread executor.
 */
package com.amazon.avod.core;

import com.google.common.base.Preconditions;
import com.google.common.base.Predicate;
import com.google.common.base.Predicates;
import com.google.common.collect.Maps;
import com.google.common.util.concurrent.ListeningExecutorService;
import com.google.common.util.concurrent.MoreExecutors;

import java.util.concurrent.ConcurrentMap;

import javax.inject.Inject;

/**
 * Holds loaded Items keyed by string.
 */
public class ItemCache {

    private final ItemSupplier mItemSupplier;
    private final ConcurrentMap<String, Item> mItems = Maps.newConcurrentMap();
    /**
     * Accepts a key only if it is non-null and not already cached; it reads the live key set, so
     * keys added later are rejected too.
     */
    private final Predicate<String> mLoadFilter = Predicates.and(Predicates.notNull(), Predicates.not(Predicates.in(mItems.keySet())));
    private final ListeningExecutorService mLoadingExecutor;

    @Inject
    public ItemCache(final ItemSupplier itemSupplier) {
        // Rejects a null supplier at construction time instead of failing later.
        this.mItemSupplier = Preconditions.checkNotNull(itemSupplier);
        // Loads run on the calling thread.
        this.mLoadingExecutor = MoreExecutors.listeningDecorator(MoreExecutors.sameThreadExecutor());
    }
}
