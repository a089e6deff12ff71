package com.amazon.mas.client.settings.sync;

/**
 * Decides how user settings are synchronised; bound by UserPreferencesModule.
 */
public interface SyncPolicy {
}
