package com.amazon.banjo.common;

/**
 * Configures the user interface of banjo.
 */
public interface BanjoPrestitialConfig {}
