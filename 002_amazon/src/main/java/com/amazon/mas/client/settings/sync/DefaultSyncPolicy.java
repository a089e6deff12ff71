/*
 * Returns true for every key, including null, so every change is broadcast.
 */
package com.amazon.mas.client.settings.sync;

/**
 * Announces every changed setting.
 */
public class DefaultSyncPolicy implements SyncPolicy {
    @Override
    public boolean shouldSync(String key) {
        return true;
    }
}
