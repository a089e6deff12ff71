package com.amazon.mas.cache;

/** Provides generic cache functionalities. */
public interface Cache {

    /**
     * Expired or collected entries count as absent and may be removed here.
     */
    public boolean containsKey(String key);

    public void put(String key, Object value);

    /**
     * Gets the object corresponding to the specified key from the cache. If no
     * such key exists, null is returned.
     */
    public Object get(String key);

    public void cleanup();
}
