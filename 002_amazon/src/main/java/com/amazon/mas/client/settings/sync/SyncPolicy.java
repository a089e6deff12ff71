/*
 * Implementations answer per setting key. BasicUserPreferences asks once for each write or removal
 * that does not pass an explicit flag.
 */
package com.amazon.mas.client.settings.sync;

/**
 * Decides whether a changed user setting is announced to the other appstore components.
 */
public interface SyncPolicy {
    boolean shouldSync(String key);
}
