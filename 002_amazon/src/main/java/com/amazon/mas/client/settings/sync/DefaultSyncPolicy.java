package com.amazon.mas.client.settings.sync;

/**
 * The sync policy UserPreferencesModule provides by default.
 */
public class DefaultSyncPolicy implements SyncPolicy {
}
