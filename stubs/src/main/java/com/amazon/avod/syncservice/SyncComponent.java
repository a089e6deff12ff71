// Stand-in for the video app's background sync service: one component that the service syncs.
package com.amazon.avod.syncservice;

public abstract class SyncComponent {
    public enum SyncPolicy {
        ALWAYS,
        WHEN_STALE
    }

    private final String mName;
    private final SyncPolicy mSyncPolicy;

    public SyncComponent(final String name) {
        this(name, SyncPolicy.WHEN_STALE);
    }

    public SyncComponent(final String name, final SyncPolicy syncPolicy) {
        mName = name;
        mSyncPolicy = syncPolicy;
    }

    public abstract void performSync();
}
