/*
 * Stand-in for the shopping service client's call handle (outside code).
 */
package com.amazon.rio.j2me.client.services;

public interface ServiceCall {
    void cancel();
}
