/*
 * Immutable holder for an upload's storage key, the HttpRequest to send the bytes with, and the
 * object's path, ID and customer ID.
 */
package com.amazon.clouddrive.device.client;

/**
 * Where and how to upload an object's bytes, and the storage key to complete the upload with.
 */
public class UploadUrlResponse {
    private final String storageKey;
    /**
     * Held by reference as given, and that request keeps its own maps by reference too.
     */
    private final HttpRequest httpRequest;
    private final String path;
    private final String objectId;
    private final String customerId;

    public UploadUrlResponse(String storageKey, HttpRequest httpRequest, String path, String objectId,
            String customerId) {
        this.storageKey = storageKey;
        this.httpRequest = httpRequest;
        this.path = path;
        this.objectId = objectId;
        this.customerId = customerId;
    }

    public String getStorageKey() {
        return storageKey;
    }

    public HttpRequest getHttpRequest() {
        return httpRequest;
    }

    public String getPath() {
        return path;
    }

    public String getObjectId() {
        return objectId;
    }

    public String getCustomerId() {
        return customerId;
    }
}
