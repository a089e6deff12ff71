/*
 * Wraps a cached value with the time it was set. TTL caches treat it as live while
 * createdTimeStamp plus the TTL exceeds the current time.
 */
package com.amazon.mas.cache.impl;

/**
 * POJO to hold a timestamp and object.
 *
 */
public final class Holder {
    private long createdTimeStamp;
    private Object instance;

    public void setInstance(Object instance) {
        this.instance = instance;
        createdTimeStamp = System.currentTimeMillis();
    }

    @SuppressWarnings("unchecked")
    public <T> T getInstance() {
        return (T) instance;
    }

    public long getCreatedTimeStamp() {
        return createdTimeStamp;
    }

}
