package com.amazon.mas.cache.impl;

import com.amazon.mas.cache.Cache;

import java.lang.ref.ReferenceQueue;
import java.util.Collections;
import java.util.Map;

/**
 * An impl of Cache, that is a wrapper implementation over SimpleLRUMap index.
 * Last but not the least the list of oldest to newest maintained in SimpleLRUMap helps remove the oldest one when
 * new items are added post reaching a limit
 *
 * Values are held by soft references, so they may be collected under memory pressure.
 *
 * Finally the backing map is synchronized, so that we have thread safe access to the cache
 *
 */
public class InMemoryCache implements Cache {
    private final Map<String, KeyedReference<Object>> map;
    private final ReferenceQueue<Object> referenceQueue = new ReferenceQueue<Object>();

    public InMemoryCache() {
        this.map = Collections.synchronizedMap(new SimpleLRUMap<String, KeyedReference<Object>>(100));
    }

    public boolean containsKey(String key) {
        // Purging first drops keys whose collected values are already queued; a cleared value not
        // yet queued still reports true.
        processReferenceQueue();
        return map.containsKey(key);
    }

    @Override
    public void put(String key, Object instance) {
        processReferenceQueue();
        if (instance == null) {
            map.remove(key);
        } else {
            KeyedReference<Object> instanceRef = new KeyedReference<Object>(key, instance, referenceQueue);
            map.put(key, instanceRef);
        }
    }

    @Override
    public Object get(String key) {
        processReferenceQueue();
        KeyedReference<Object> holder = map.get(key);
        // A key can remain after its value is collected, so this may return null for a key
        // containsKey reported.
        return holder == null ? null : holder.get();
    }

    @Override
    public void cleanup() {
        processReferenceQueue();
        map.clear();
    }

    /**
     * KeyedReference carries the key needed to remove the map entry of each collected value.
     */
    protected void processReferenceQueue() {
        KeyedReference<?> entry;
        while ((entry = (KeyedReference<?>) referenceQueue.poll()) != null) {
            map.remove(entry.getKey());
        }
    }
}
