package com.amazon.mas.cache.impl;

import com.amazon.mas.cache.Cache;

import java.lang.ref.ReferenceQueue;
import java.util.Collections;
import java.util.Map;

/**
 * An impl of Cache, that is a wrapper implementation over SimpleLRUMap index.
 * This index has a definite size and would get flushed-out oldest keys on
 * request. Just to accommodate cleanups, the keys also have a timestamp on them
 * that marks the time they were created.
 *
 * Entries older than the time-to-live are treated as absent and removed on access.
 *
 * Finally the backing map is synchronized, so that we have thread safe access to the cache
 *
 */
public class InMemoryTTLCache implements Cache {
    private final Map<String, KeyedReference<Holder>> map;
    private final long timeToLive;
    /**
     * Collected Holder references land here so processReferenceQueue can drop their keys.
     */
    private final ReferenceQueue<Object> referenceQueue;

    public InMemoryTTLCache() {
        this.map = Collections.synchronizedMap(new SimpleLRUMap<String, KeyedReference<Holder>>(100));
        // Defaults: at most 100 entries and a 1800000 ms (30 minute) time-to-live.
        this.timeToLive = 1800000l;
        this.referenceQueue = new ReferenceQueue<Object>();
    }

    /** Returns the time-to-live in milliseconds. */
    public long getTimeToLive() {
        return timeToLive;
    }

    public boolean containsKey(String key) {
        processReferenceQueue();
        if (!map.containsKey(key)) {
            return false;
        }

        KeyedReference<Holder> instanceRef = map.get(key);
        // Absent if the Holder was collected or its age reached the time-to-live; both cases
        // remove the key.
        Holder holder = (instanceRef == null ? null : instanceRef.get());
        if ((holder != null) && ((holder.getCreatedTimeStamp() + getTimeToLive()) > System.currentTimeMillis())) {
            return true;
        } else {
            map.remove(key);
            return false;
        }
    }

    @Override
    public Object get(String key) {
        processReferenceQueue();
        KeyedReference<Holder> instanceRef = map.get(key);

        if (instanceRef != null) {
            Holder holder = instanceRef.get();
            if ((holder != null) && ((holder.getCreatedTimeStamp() + getTimeToLive()) > System.currentTimeMillis())) {
                return holder.getInstance();
            } else {
                map.remove(key);
            }
        }
        return null;
    }

    @Override
    public void put(String key, Object instance) {
        processReferenceQueue();
        if (instance == null) {
            map.remove(key);
        } else {
            Holder holder = new Holder();
            // setInstance stamps the time, so each put restarts the lifetime.
            holder.setInstance(instance);
            // The Holder is held only softly, so an unexpired entry can still vanish under memory
            // pressure.
            KeyedReference<Holder> holderRef = new KeyedReference<Holder>(key, holder, referenceQueue);
            map.put(key, holderRef);
        }
    }

    @Override
    public void cleanup() {
        processReferenceQueue();
        map.clear();
    }


    protected void processReferenceQueue()
    {
        KeyedReference<?> entry;
        while ((entry = (KeyedReference<?>) referenceQueue.poll()) != null) {
            map.remove(entry.getKey());
        }
    }
}
