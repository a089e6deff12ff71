/*
 * Returns the value cached under key, or runs the callable, caches its result and returns it.
 */
package com.amazon.mas.cache.util;

import android.util.Log;

import com.amazon.mas.cache.Cache;

import java.util.concurrent.Callable;

public final class CacheUtil {

    @SuppressWarnings("unchecked")
    public static <T> T passThruCache(final Cache cache, final String key, final Callable<T> callable) {

        T output = null;
        if (cache.containsKey(key)) {
            output = (T) cache.get(key);
        } else {

            try {
                output = callable.call();
                cache.put(key, output);
            } catch (Throwable t) {
                Log.d("CacheUtil", "Error executing callable for (" + key + ") : " + t.getMessage(), t);
                // When the callable throws, the failure is logged at debug level and nothing is
                // put, so the next call with this key runs the callable again.
                output = null;
            }
        }

        return output;
    }

}
