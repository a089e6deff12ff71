/*
 * Stores a per-request execution count as an attribute of an HttpContext. BackoffRetryHandler
 * reads it, keeps the larger of it and the client's own count, and writes it back.
 */
package com.amazon.mas.client.http.retry;

import org.apache.http.protocol.HttpContext;

/**
 * Gets/sets the execution count in HttpContext
 */
public final class ExecutionCounter {

    private static final String KEY;

    static {
        KEY = ExecutionCounter.class.getSimpleName() + ".count";
    }

    private ExecutionCounter() {}

    public static int getCount(HttpContext context) {
        Integer value = (Integer) context.getAttribute(KEY);
        // An unset attribute reads as 0, so the first read needs no setup.
        return value == null ? 0 : value.intValue();
    }

    public static void setCount(HttpContext context, int count) {
        context.setAttribute(KEY, count);
    }

}
