package com.amazon.banjo.common;

/**
 * Global configuration for banjo.
 */
public interface BanjoGlobalConfig {

    /**
     * Refreshes the status.
     */
    void refreshStatus();
}
