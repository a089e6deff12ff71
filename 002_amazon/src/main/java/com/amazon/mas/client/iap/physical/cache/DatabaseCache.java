package com.amazon.mas.client.iap.physical.cache;

import com.amazon.mas.client.iap.datastore.IAPDataStore;
import com.amazon.mas.util.StringUtils;

import java.io.Serializable;
import java.util.Date;

/**
 * Simple implementation of a cache that is backed by the local database.
 * This class acts as a simple wrapper for {@link IAPDataStore}.
 */
public class DatabaseCache implements CacheManager {

    // local database
    private final IAPDataStore dataStore;

    /**
     * Creates a DatabaseCache.
     *
     * @param dataStore the IAPDataStore to use as a cache.
     */
    public DatabaseCache(IAPDataStore dataStore) {
        // Every operation is handed to this store and nothing is held in memory here. Expiration
        // is passed through on put but never checked by this class.
        this.dataStore = dataStore;
    }

    /**
     * Gets an item from the cache.
     *
     * @param key the cache key.
     * @return The object associated with the key, as returned by the data store.
     */
    @Override
    public <T extends Serializable> T get(String key) {
        // Blank keys are rejected with IllegalArgumentException before the store is consulted.
        if (StringUtils.isBlank(key)) {
            throw new IllegalArgumentException("key can not be null.");
        }
        // Whatever the store returns, including null, is passed back as T without any type or
        // expiry check here.
        return dataStore.getItemFromCache(key);
    }

    /**
     * Puts an item into the cache.
     *
     * @param key        the key of the object to add to the cache.
     * @param data       the data to add to the cache.
     * @param expiration the time at which data item is no longer valid and needs to be refreshed.
     * @param <T>        the type of the data to store in the cache.
     */
    @Override
    public <T extends Serializable> void put(String key, T data, Date expiration) {
        // All three arguments are checked before the store is touched, so a rejected put leaves
        // the cache unchanged.
        if (StringUtils.isBlank(key)) {
            throw new IllegalArgumentException("key can not be null.");
        }
        if (data == null) {
            throw new IllegalArgumentException("value can not be null.");
        }
        if (expiration == null) {
            throw new IllegalArgumentException("expiration can not be null.");
        }
        dataStore.putItemInCache(key, data, expiration);
    }

    /**
     * Removes an item from the cache.
     *
     * @param key the key to remove from the cache.
     */
    @Override
    public void remove(String key) {
        // Same key rule as get and put: a blank key never reaches the store.
        if (StringUtils.isBlank(key)) {
            throw new IllegalArgumentException("key can not be null.");
        }
        dataStore.deleteItemFromCache(key);
    }
}
