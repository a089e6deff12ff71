// Stand-in for the host shopping app's map helper: a map of one entry.
package com.amazon.mShop.util;

import java.util.HashMap;
import java.util.Map;

public final class Maps {

    private Maps() {
    }

    public static <K, V> Map<K, V> of(K key, V value) {
        final Map<K, V> map = new HashMap<K, V>();
        map.put(key, value);
        return map;
    }
}
