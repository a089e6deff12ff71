/*
 * Entitlement states sent as newState: delete uses ARCHIVED, and undelete uses AVAILABLE.
 */
package com.amazon.mas.client.deleteservice.archive;

public enum AppState {
    ARCHIVED,
    AVAILABLE,
    RESERVED,
    UNKNOWN
}
