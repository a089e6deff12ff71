/*
 * Five states: PRIME or UNKNOWN subscription, each enrolled or available, plus unavailable.
 */
package com.amazon.avod.core.constants;

/**
 * Whether a title is had through a subscription, and whether that subscription is Prime.
 */
public enum SubscriptionInfo {
    PRIME_ENROLLED,
    UNKNOWN_ENROLLED,
    PRIME_AVAILABLE,
    UNKNOWN_AVAILABLE,
    UNAVAILABLE
}
