package com.amazon.mas.cache.impl;

import com.amazon.mas.cache.Cache;

import java.util.Collections;
import java.util.Map;

/**
 * An impl of Cache, that is a wrapper implementation over SimpleLRUMap index.
 * This index has a definite size and would get flushed-out oldest keys on
 * request. Just to accommodate cleanups, the keys also have a timestamp on them
 * that marks the time they were created.
 *
 * Additionally the size of cache, and lifespan of a key in the cache,
 * both are configurable. Again this will help in providing a middle ground for cache size
 * such that not too much memory is hogged (if cache size is less) or too short
 * a lifetime for an item beyond which it needs to be recalculated or
 * reobtained.
 *
 * Finally the backing map is synchronized, so that we have thread safe access to the cache
 *
 */
/* This impl makes sure that a hard reference is maintained on the cache Item, so that it doesn't get gc'ed
 * This impl can cause potential memory leaks, as a lot of stuff gets pinned down in the heap and hence impl should be used
 * judiciously
 *
 */
public class HardInMemoryTTLCache implements Cache {
    private final Map<String, Holder> map;
    private final long timeToLive;

    public HardInMemoryTTLCache() {
        this.map = Collections.synchronizedMap(new SimpleLRUMap<String, Holder>(100));
        // Defaults: at most 100 entries and a 1800000 ms (30 minute) time-to-live.
        this.timeToLive = 1800000l;
    }

    public HardInMemoryTTLCache(int mapLimit, long timeToLive) {
        this.map = Collections.synchronizedMap(new SimpleLRUMap<String, Holder>(mapLimit));
        this.timeToLive = timeToLive;
    }

    /** Returns the time-to-live in milliseconds. */
    public long getTimeToLive() {
        return timeToLive;
    }

    public boolean containsKey(String key) {
        boolean result = false;
        if (map.containsKey(key)) {
            Holder holder = map.get(key);
            // Live only while created time plus time-to-live is after now; e.g. created at 1000
            // with 500 ms, it is live until 1499. Expired entries are removed.
            if ((holder != null) && ((holder.getCreatedTimeStamp() + getTimeToLive()) > System.currentTimeMillis())) {
                result = true;
            } else {
                map.remove(key);
            }
        }
        return result;
    }

    @Override
    public Object get(String key) {
        // A missing or expired key yields null; removing a missing key has no effect.
        Holder holder = map.get(key);
        Object instance = null;
        if((holder != null) && ((holder.getCreatedTimeStamp() + getTimeToLive()) > System.currentTimeMillis())) {
            instance = holder.getInstance();
        } else {
            map.remove(key);
        }
        return instance;
    }

    @Override
    public void put(String key, Object instance) {
        // Storing null deletes the key, so get cannot return a stored null.
        if (instance == null) {
            map.remove(key);
        } else {
            // setInstance stamps the time, so replacing a value restarts its time-to-live.
            Holder holder = new Holder();
            holder.setInstance(instance);
            map.put(key, holder);
        }
    }

    @Override
    public void cleanup() {
        map.clear();
    }
}
