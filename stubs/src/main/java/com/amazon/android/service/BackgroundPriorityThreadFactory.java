// Stand-in for the maker's Android service library (com.amazon.android.service): a thread factory whose
// named threads run at background priority.
package com.amazon.android.service;

import android.os.Process;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

public class BackgroundPriorityThreadFactory implements ThreadFactory {
    private final String name;
    private final AtomicInteger count = new AtomicInteger();

    public BackgroundPriorityThreadFactory(String name) {
        this.name = name;
    }

    @Override
    public Thread newThread(final Runnable r) {
        final Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
                r.run();
            }
        }, name + "-" + count.incrementAndGet());
        thread.setDaemon(true);
        return thread;
    }
}
