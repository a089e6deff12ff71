/*
 * Builds the threads for the downloader's executor, each with the given name, the lowest priority
 * and daemon status.
 */
package com.amazon.mas.client.download.service;

import java.util.concurrent.ThreadFactory;

/**
 * Threads of the lowest priority, named after their user.
 */
class MinPriorityThreadFactory implements ThreadFactory {
    private final String name;

    MinPriorityThreadFactory(final String name) {
        this.name = name;
    }

    @Override
    public Thread newThread(final Runnable runnable) {
        final Thread thread = new Thread(runnable, name);
        thread.setPriority(Thread.MIN_PRIORITY);
        // Daemon threads do not keep the VM alive by themselves.
        thread.setDaemon(true);
        return thread;
    }
}
