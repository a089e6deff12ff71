package com.amazon.mas.client.iap.physical.cache;

import java.io.Serializable;
import java.util.Date;

/**
 * Internal cache manager interface.
 */
public interface CacheManager {
    /**
     * Gets an item from the cache.
     *
     * @param key the cache key.
     * @param <T> the type of the data stored in the cache.
     * @return The object associated with the key, or if the key is not in the cache then null.
     */
    public <T extends Serializable> T get(String key);

    /**
     * Puts an item into the cache.
     *
     * @param key        the key of the object to add to the cache.
     * @param data       the data to add to the cache.
     * @param expiration the time at which data item is no longer valid and needs to be refreshed.
     * @param <T>        the type of the data to store in the cache.
     */
    public <T extends Serializable> void put(String key, T data, Date expiration);

    /**
     * Removes the entry stored under the key, so a later get returns null until the key is put
     * again.
     */
    public void remove(String key);
}
