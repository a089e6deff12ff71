/*
 * Persists upload bookkeeping in three tables keyed by local file path: the queue of pending
 * uploads, one header row per multipart upload, and that upload's part rows. Reads go through the
 * content resolver of the caller's Context, while inserts, updates and deletes go straight to the
 * writable database, so read methods need a Context and write methods do not. A multipart upload
 * is stored as a header row plus part rows, and each part's etag is filled in later by file path
 * and chunk number. A static cached count from queryAlreadyUploadedCount is marked stale whenever
 * the queue is cleared or extended, and is re-queried lazily.
 */
package com.amazon.clouddrive.library.database;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.amazon.clouddrive.library.CloudDrivePreferencesManager;
import com.amazon.clouddrive.library.model.MediaType;
import com.amazon.clouddrive.library.model.ObjectID;
import com.amazon.clouddrive.library.provider.CloudDriveUploadLibProviderDelegate;
import com.amazon.clouddrive.library.service.UploadServiceDelegate;
import com.amazon.clouddrive.library.service.upload.MultipartUpload;
import com.amazon.clouddrive.library.service.upload.UploadChunk;

import java.util.ArrayList;
import java.util.List;

public class UploadsHelper {

    /**
     * Cached result of the last successful count query. It is only meaningful while
     * totalUploadsSavedStale is false, and because it is static it is shared by all callers.
     */
    private static long totalUploadsSavedCount = 0;
    /**
     * Starts true so the first getNumberOfPhotosSaved call queries the database. clearUploads and
     * putUploadRequests set it back to true, and only a successful query clears it.
     */
    private static boolean totalUploadsSavedStale = true;

    /**
     * Returns the multipart upload stored for a given path, or null if there is none
     */
    public static MultipartUpload getMultipartUpload(Context context, String filePath) {
        Cursor cursor = null;
        try {
            ContentResolver r = context.getContentResolver();
            // Matches on file_path only. If several rows share that path, only the first row the
            // cursor returns is turned into a MultipartUpload.
            cursor = r.query(CloudDriveUploadLibProviderDelegate.MultipartUploads.CONTENT_URI, new String[] {
                    "file_path", "object_id", "storage_key",
                    "upload_id"
            }, "file_path = ? ", new String[] {
                    filePath
            }, null);

            // this means we hit a match
            if(cursor != null && cursor.moveToFirst()) {
                int filePathIndex = cursor.getColumnIndex("file_path");
                int objectIdIndex = cursor.getColumnIndex("object_id");
                int storageKeyIndex = cursor.getColumnIndex("storage_key");
                int uploadIdIndex = cursor.getColumnIndex("upload_id");
                String fp = cursor.getString(filePathIndex);
                String objectId = cursor.getString(objectIdIndex);
                String storageKey = cursor.getString(storageKeyIndex);
                String uploadId = cursor.getString(uploadIdIndex);
                // object_id holds the ObjectID's toString form written by putMultipartUpload, and
                // it is parsed back here.
                MultipartUpload up = new MultipartUpload(fp, ObjectID.parseString(objectId), storageKey, uploadId);
                return up;
            }
        } finally {
            if(cursor != null) {
                cursor.close();
            }
        }
        // Reached when the cursor is null or empty. The finally block has already closed any
        // cursor by this point.
        return null;
    }

    /**
     * Stores a multipart upload operation
     */
    public static void putMultipartUpload(MultipartUpload upload) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("object_id", upload.getObjectId().toString());
        contentValues.put("file_path", upload.getFilePath());
        contentValues.put("storage_key", upload.getStorageKey());
        contentValues.put("upload_id", upload.getUploadId());
        // Only the header row is written here. Part rows go through putMultipartUploadParts and
        // are removed separately.
        CloudDrivePhotosDatabase.getWritableDatabase().insert("multipart_uploads", null, contentValues);
    }

    /**
     * Get a list of parts for the given multipart upload
     */
    public static List<UploadChunk> getMultipartUploadParts(Context context, String filePath) {
        Cursor cursor = null;
        try {
            ContentResolver r = context.getContentResolver();
            cursor = r.query(CloudDriveUploadLibProviderDelegate.MultipartUploadParts.CONTENT_URI, new String[] {
                    "chunk_number", "chunk_start_position",
                    "chunk_url", "headers", "parameters", "etag"
            }, "file_path = ?", new String[] {
                    filePath
            }, null);

            // no match
            if(cursor == null || !cursor.moveToFirst()) {
                return null;
            }

            // Parts come back in cursor order because the query passes no sort order. Each chunk's
            // file path is the method argument, not a column read from the row.
            List<UploadChunk> chunks = new ArrayList<UploadChunk>();
            do {
                int chunkNumberIndex = cursor.getColumnIndex("chunk_number");
                int startIndex = cursor.getColumnIndex("chunk_start_position");
                int urlIndex = cursor.getColumnIndex("chunk_url");
                int headersIndex = cursor.getColumnIndex("headers");
                int parametersIndex = cursor.getColumnIndex("parameters");
                int etagIndex = cursor.getColumnIndex("etag");

                int chunkNumber = cursor.getInt(chunkNumberIndex);
                long startPosition = cursor.getLong(startIndex);
                String uploadUrl = cursor.getString(urlIndex);
                String headers = cursor.getString(headersIndex);
                String parameters = cursor.getString(parametersIndex);
                String etag = cursor.getString(etagIndex);

                // etag is null for parts whose etag has not yet been written by
                // storeMultipartETag.
                UploadChunk chunk = new UploadChunk(filePath, chunkNumber, startPosition, uploadUrl, headers, parameters, etag);

                chunks.add(chunk);
            } while(cursor.moveToNext());
            return chunks;
        } finally {
            if(cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Store the parts of a multipart upload operation
     */
    public static void putMultipartUploadParts(List<UploadChunk> parts) {
        // Writes one row per part with no etag column; storeMultipartETag fills it in later by
        // matching file_path and chunk_number. An empty list writes nothing.
        for(UploadChunk part : parts) {
            ContentValues contentValues = new ContentValues();
            contentValues.put("file_path", part.getFilePath());
            contentValues.put("chunk_number", part.getChunkNumber());
            contentValues.put("chunk_start_position", part.getStartPosition());
            contentValues.put("chunk_url", part.getUploadUrl());
            contentValues.put("headers", part.getHeaders());
            contentValues.put("parameters", part.getParameters());
            CloudDrivePhotosDatabase.getWritableDatabase().insert("multipart_upload_parts", null, contentValues);
        }

    }

    /**
     * stores the etag for a multipart upload
     */
    public static void storeMultipartETag(String filePath, int partNumber, String etag) {
        final ContentValues mpUploadValues = new ContentValues();
        mpUploadValues.put("etag", etag);
        // partNumber is matched against chunk_number as a text argument, so part 3 binds "3". If
        // no part row matches, the update changes nothing and raises no error.
        CloudDrivePhotosDatabase.getWritableDatabase().update("multipart_upload_parts", mpUploadValues, "file_path=? AND "
                + "chunk_number=?", new String[] {
                filePath, String.valueOf(partNumber)
        });
    }

    /**
     * Removes the entry for a multipart upload
     */
    public static void removeMultipartUpload(String filePath) {
        // Deletes only the header row. Part rows for the same path stay until
        // removeMultipartUploadParts is called.
        CloudDrivePhotosDatabase.getWritableDatabase().delete("multipart_uploads", "file_path = ? ", new String[] {
                filePath
        });
    }

    /**
     * Removes all the parts of a multipart upload
     */
    public static void removeMultipartUploadParts(String filePath) {
        CloudDrivePhotosDatabase.getWritableDatabase().delete("multipart_upload_parts", "file_path = ? ", new String[] {
                filePath
        });
    }

    /**
     * Removes the item from the upload queue
     */
    public static void removeFileToUpload(String filePath) {
        // Queue rows are keyed by local_file_path, unlike the multipart tables, which use
        // file_path.
        CloudDrivePhotosDatabase.getWritableDatabase().delete("uploads", "local_file_path = ? ", new String[] {
                filePath
        });
    }

    /**
     * clears all the uploads and multipart uploads
     */
    public static void clearUploads() {
        // A null where clause deletes every row in each of the three tables.
        CloudDrivePhotosDatabase.getWritableDatabase().delete("uploads", null, null);
        CloudDrivePhotosDatabase.getWritableDatabase().delete("multipart_uploads", null, null);
        CloudDrivePhotosDatabase.getWritableDatabase().delete("multipart_upload_parts", null, null);
        // Forces the next getNumberOfPhotosSaved call to re-query instead of returning the cached
        // count.
        totalUploadsSavedStale = true;
    }

    /**
     * Maps to the stored upload_type integer: MANUAL is 0 and AUTO is 1, in both getUploadRequests
     * and putUploadRequests.
     */
    public enum UploadType {
        MANUAL, AUTO
    };

    /**
     * Retrieves a list of all the upload requests of the given type in the db
     */
    public static List<UploadServiceDelegate.UploadRequest> getUploadRequests(Context context, UploadType uploadType) {
        Cursor cursor = null;
        // 0 for manual uploads, 1 for auto uploads
        int uploadTypeValue = (uploadType == UploadType.MANUAL) ? 0 : 1;
        try {
            ContentResolver r = context.getContentResolver();
            // A null projection fetches all columns, and the type is bound as text, so AUTO gives
            // the argument "1". SQLite column names are case-insensitive, so UPLOAD_TYPE matches
            // the upload_type column written by putUploadRequests.
            cursor = r.query(CloudDriveUploadLibProviderDelegate.Uploads.CONTENT_URI, // URI
                    null, //projection
                    "UPLOAD_TYPE = ?", //selection clause
                    new String[] { Integer.toString(uploadTypeValue) },  //selection arguments
                    null  //sortorder
                    );

            //no rows in the uploads table
            if(cursor == null || !cursor.moveToFirst()) {
                // Returns null, not an empty list, when no request of this type is queued.
                return null;
            }

            // a list of all the upload request in the table
            List<UploadServiceDelegate.UploadRequest> uploads = new ArrayList<UploadServiceDelegate.UploadRequest>();

            do { // for each row in the table
                int localFilePathIndex = cursor.getColumnIndex("local_file_path");
                int cloudFolderPathIndex = cursor.getColumnIndex("cloud_folder_path");
                int objectIdIndex = cursor.getColumnIndex("object_id");
                int mediaTypeIndex = cursor.getColumnIndex("media_type");
                int durationIndex = cursor.getColumnIndex("duration");
                int sessionIdIndex = cursor.getColumnIndex("session_id");

                // create the upload request for this row
                String localFilePath = cursor.getString(localFilePathIndex);
                String cloudFolderPath = cursor.getString(cloudFolderPathIndex);
                String objectId = cursor.getString(objectIdIndex);
                // media_type holds the text written by putUploadRequests, either PHOTO or VIDEO,
                // and MediaType.getValue turns it back into the enum.
                MediaType mediaType = MediaType.getValue(cursor.getString(mediaTypeIndex));
                long duration = cursor.getLong(durationIndex);
                String sessionId = cursor.getString(sessionIdIndex);
                // The auto flag comes from the requested type, not from the row. Querying AUTO (1)
                // gives true for every request built here.
                UploadServiceDelegate.UploadRequest upload = new UploadServiceDelegate.UploadRequest(localFilePath, cloudFolderPath, objectId, uploadTypeValue != 0, mediaType, duration, sessionId);

                // add it to the list
                uploads.add(upload);

            } while(cursor.moveToNext());
            cursor.close();
            return uploads;
        } finally {
            if(cursor != null) {
                cursor.close();
            }
        }
    }

    /*
     * Store the upload request in the db.
     */
    public static void putUploadRequests(List<UploadServiceDelegate.UploadRequest> uploadRequests) {

        // Each request becomes one uploads row, with number_of_attempts starting at 0.
        for(UploadServiceDelegate.UploadRequest uploadRequest : uploadRequests) {
            ContentValues contentValues = new ContentValues();
            contentValues.put("object_id", uploadRequest.getObjectId());
            contentValues.put("local_file_path", uploadRequest.getLocalFilePath());
            contentValues.put("cloud_folder_path", uploadRequest.getCloudFolderPath());
            // Any media type other than PHOTO is stored as VIDEO.
            contentValues.put("media_type", uploadRequest.getMediaType() == MediaType.PHOTO ? "PHOTO" : "VIDEO");
            contentValues.put("duration", uploadRequest.getDuration());
            contentValues.put("upload_type", uploadRequest.isAutoUploadRequest() ? 1 : 0);
            contentValues.put("number_of_attempts", 0);
            contentValues.put("session_id", uploadRequest.getSessionId());
            // With CONFLICT_IGNORE, a row that breaks a table constraint is skipped and the
            // existing row is kept, rather than raising an error or replacing it.
            CloudDrivePhotosDatabase.getWritableDatabase().insertWithOnConflict("uploads", null, contentValues, SQLiteDatabase.CONFLICT_IGNORE);
        }
        totalUploadsSavedStale = true;
    }

    public static boolean areUploadsInProgress(Context context) {
        // Only auto uploads count, and only while auto-save is enabled. Queued manual requests
        // never make this return true.
        if(CloudDrivePreferencesManager.isAutoSaveEnabled(context)) {
            List<UploadServiceDelegate.UploadRequest> uploadRequests = getUploadRequests(context, UploadType.AUTO);
            if(uploadRequests != null && uploadRequests.size() > 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * This method returns the count kept in memory.
     * If it is stale, it will query the database and get the count.
     * If an exception is thrown then the count kept in memory remains unchanged.
     */
    public static long getNumberOfPhotosSaved() {
        // Queries only when stale. Otherwise it returns the cached value without touching the
        // database.
        if (totalUploadsSavedStale) {
            AbstractCloudDrivePhotosDatabase database = CloudDrivePhotosDatabase.getWritableDatabase();

            try {
                totalUploadsSavedCount = database.queryAlreadyUploadedCount();
                totalUploadsSavedStale = false;

            } catch (NullPointerException e) {
                // the count stays stale and is queried again on the next call
            }
        }
        // Clamps a negative count to zero, so -1 becomes 0. Before any successful query, the
        // cached value is its initial 0.
        return Math.max(0, totalUploadsSavedCount);
    }
}
