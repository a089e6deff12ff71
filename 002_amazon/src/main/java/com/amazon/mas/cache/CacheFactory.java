/*
 * Hands out one process-wide Cache, building it lazily on the first call from the requested type.
 * The same object comes back on every later call, whatever type is then passed. A null type always
 * throws, even after the cache exists.
 */
package com.amazon.mas.cache;

import android.util.Log;

import com.amazon.mas.cache.impl.HardInMemoryTTLCache;
import com.amazon.mas.cache.impl.InMemoryCache;
import com.amazon.mas.cache.impl.InMemoryTTLCache;
import com.amazon.mas.cache.impl.NoOpCache;

/**
 * Factory to return a cache instance.
 *
 */
public class CacheFactory {

    // Shared by all callers; created once with the first requested type.
    private static Cache _cache;

    private CacheFactory() {
    }

    /**
     * Each toString returns the same text as the constant's name, so logs show NO_OP, IN_MEMORY
     * and so on.
     */
    public enum CacheType {
        NO_OP {
            @Override
            public String toString() {
                return "NO_OP";
            }
        },
        IN_MEMORY {
            @Override
            public String toString() {
                return "IN_MEMORY";
            }
        },
        IN_MEMORY_TTL {
            @Override
            public String toString() {
                return "IN_MEMORY_TTL";
            }
        },
        HARD_IN_MEMORY_TTL  {
            @Override
            public String toString() {
                return "HARD_IN_MEMORY_TTL";
            }
        }
    }

    /** Base factory method to return the desired cache instance. */
    public static Cache getCache(CacheType cacheType) {
        if (cacheType == null) {
            throw new IllegalArgumentException("Invalid cache type.");
        }
        // Example: getCache(IN_MEMORY) followed by getCache(NO_OP) returns the InMemoryCache both
        // times, and the second type is ignored.
        if (_cache == null) {
            switch (cacheType) {
                case NO_OP : _cache = new NoOpCache(); break;
                case IN_MEMORY : _cache = new InMemoryCache(); break;
                case IN_MEMORY_TTL : _cache = new InMemoryTTLCache(); break;
                case HARD_IN_MEMORY_TTL : _cache = new HardInMemoryTTLCache(); break;
                // Reached only if a constant is added to CacheType without a case here.
                default:
                    Log.e("CacheFactory", "Invalid cache type.");
                    throw new IllegalArgumentException("Invalid cache type.");

            }
        }
        return _cache;
    }
}
