/*
 * Stand-in for the device metrics client's record priority (outside code).
 */
package com.amazon.client.metrics;

public enum Priority {
    NORMAL, HIGH
}
