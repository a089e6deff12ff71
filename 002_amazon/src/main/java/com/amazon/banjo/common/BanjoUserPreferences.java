package com.amazon.banjo.common;

/**
 * Provides the user preferences for banjo-related UI.
 */
public interface BanjoUserPreferences {}
