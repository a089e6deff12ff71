/*
 * Bundles a local file path with an object ID, storage key and upload ID as four final fields set
 * once by the constructor and read back through getters.
 */
package com.amazon.clouddrive.library.service.upload;

import com.amazon.clouddrive.library.model.ObjectID;

public class MultipartUpload {
    final private String filePath;
    final private ObjectID objectId;
    final private String storageKey;
    final private String uploadId;

    /**
     * Arguments are stored as given, with no null or format checks.
     */
    public MultipartUpload(String filePath, ObjectID objectId, String storageKey, String uploadId) {
        this.filePath = filePath;
        this.objectId = objectId;
        this.storageKey = storageKey;
        this.uploadId = uploadId;
    }

    public String getFilePath() {
        return filePath;
    }

    public ObjectID getObjectId() {
        return objectId;
    }

    public String getStorageKey() {
        return storageKey;
    }

    public String getUploadId() {
        return uploadId;
    }
}
