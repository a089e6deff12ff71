/*
 * Immutable value holder for an object's storage type, key, encryption flag and payer ID.
 */
package com.amazon.clouddrive.device.client;

/**
 * Where an object's bytes are kept.
 */
public class StorageSystem {
    private final String type;
    private final String storageKey;
    /**
     * The encryption flag is stored as given; nothing here derives it from the type or the key.
     */
    private final boolean encrypted;
    private final String payerId;

    public StorageSystem(String type, String storageKey, boolean encrypted, String payerId) {
        this.type = type;
        this.storageKey = storageKey;
        this.encrypted = encrypted;
        this.payerId = payerId;
    }

    public String getType() {
        return type;
    }

    public String getStorageKey() {
        return storageKey;
    }

    public boolean isEncrypted() {
        return encrypted;
    }

    public String getPayerId() {
        return payerId;
    }

    @Override
    public String toString() {
        // Prints every field, the storage key included, so the output carries that key wherever
        // the string goes.
        return "StorageSystem [type=" + type + ", storageKey=" + storageKey + ", encrypted=" + encrypted
                + ", payerId=" + payerId + "]";
    }
}
