/*
 * Soft reference that remembers its map key, so when it is polled from its queue after collection,
 * a cache can drop that entry.
 */
package com.amazon.mas.cache.impl;

import java.lang.ref.ReferenceQueue;
import java.lang.ref.SoftReference;

/**
 * Reference that keeps track of its associated key.
 */
public class KeyedReference<T> extends SoftReference<T> {
    private final String key;

    public KeyedReference(String key, T referant, ReferenceQueue<? super T> q) {
        super(referant, q);
        this.key = key;
    }

    public String getKey() {
        return key;
    }
}
