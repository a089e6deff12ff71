/*
 * Every put is discarded, so get always returns null and containsKey always returns false.
 */
package com.amazon.mas.cache.impl;

import com.amazon.mas.cache.Cache;

/**
 * A Cache that keeps nothing.
 */
public class NoOpCache implements Cache {

    @Override
    public boolean containsKey(String key) {
        return false;
    }

    @Override
    public void put(String key, Object value) {
    }

    @Override
    public Object get(String key) {
        return null;
    }

    @Override
    public void cleanup() {
    }
}
