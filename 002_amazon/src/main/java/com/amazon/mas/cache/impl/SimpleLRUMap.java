/*
 * Caps the entry count. Reading an entry refreshes it, and inserting past the limit drops the
 * entry touched longest ago.
 */
package com.amazon.mas.cache.impl;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A map in access order that drops its least recently used entry once it holds more than its limit.
 */
public class SimpleLRUMap<K, V> extends LinkedHashMap<K, V> {

    private final int limit;

    public SimpleLRUMap(int limit) {
        // The third argument, true, gives access order. For example, with limit 2: put a, put b,
        // get a, then put c drops b.
        super(16, 0.75f, true);
        this.limit = limit;
    }

    @Override
    protected boolean removeEldestEntry(Map.Entry<K, V> eldest) {
        return size() > limit;
    }
}
