// Stand-in for the video app's threading library: executors whose threads carry the given names.
package com.amazon.avod.threading;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

public final class NamedExecutors {
    private NamedExecutors() {
    }

    public static ExecutorService newSingleThreadExecutor(final String name, final int traceLevel) {
        return Executors.newSingleThreadExecutor(factory(name));
    }

    public static ExecutorService newFixedThreadPool(final int threads, final String nameFormat, final int traceLevel) {
        return Executors.newFixedThreadPool(threads, factory(nameFormat));
    }

    private static ThreadFactory factory(final String nameFormat) {
        final AtomicInteger count = new AtomicInteger();
        return new ThreadFactory() {
            @Override
            public Thread newThread(final Runnable runnable) {
                final Thread thread = new Thread(runnable, String.format(nameFormat, count.incrementAndGet()));
                thread.setDaemon(true);
                return thread;
            }
        };
    }
}
