/*
 * Stand-in for the shopping app's key-value store (outside code).
 */
package com.amazon.mShop.platform;

public interface DataStore {
    void putBoolean(String key, boolean value);
}
