/*
 * Answers album, photo and video lookups from the Android MediaStore on external storage, using
 * bucket ids as album ids and MediaStore row ids as media ids. Each method runs its own
 * ContentResolver queries through the stored context, builds LocalAlbum, LocalPhoto or LocalVideo
 * objects from the matching rows, and closes its cursors before returning. Images are queried
 * first, and videos serve either as the fallback or as a second source merged in by date. Media
 * ids carry a path-derived hash from createFileHash. Video durations come from getVideoDuration,
 * which tries the file's own metadata before the store.
 */
package com.amazon.clouddrive.library.local;

import android.annotation.TargetApi;
import android.content.Context;
import android.database.Cursor;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.provider.MediaStore.Images;
import android.provider.MediaStore.Images.ImageColumns;
import android.provider.MediaStore.Video;

import com.amazon.clouddrive.library.model.CursorList;
import com.amazon.clouddrive.library.model.ObjectID;
import com.amazon.clouddrive.library.model.Photo;
import com.amazon.clouddrive.library.utils.Log;
import com.amazon.clouddrive.library.utils.SimpleCursorListImpl;

import java.util.ArrayList;
import java.util.List;

/**
 * This is the MediaStore interface class. It provides all of the interface level functionality for interacting with
 * the {@linkplain MediaStore} system components. Currently, the interface only framework for the metadata support.
 **/
public class LocalMetadataDB extends MetadataDB {

    private static final String TAG = "LocalMetadataDB";

    public static final String MEDIASTORE_HEIGHT_COL = "height";

    public static final String MEDIASTORE_WIDTH_COL = "width";

    /**
     * The root album is recognised by this value, which lets LocalAlbum map it back to
     * ObjectID.getRoot().
     */
    public static final long ROOT_ALBUM_ID = ObjectID.getRoot().getLeastSignificantBits();

    /**
     * Display name for the synthetic root album, which has no MediaStore bucket.
     */
    public static final String ROOT_ALBUM_NAME = "sdcard";

    public static final Uri MEDIASTORE_IMAGES_URI = Images.Media.EXTERNAL_CONTENT_URI;
    public static final Uri MEDIASTORE_VIDEO_URI = Video.Media.EXTERNAL_CONTENT_URI;
    public static final Uri MEDIASTORE_THUMBNAIL_URI = Images.Thumbnails.EXTERNAL_CONTENT_URI;

    private final Context context;

    public LocalMetadataDB(Context context) {
        this.context = context;
    }

    @Override
    public LocalAlbum getRootAlbum() {
        return new LocalAlbum(context, ROOT_ALBUM_ID, ROOT_ALBUM_NAME);
    }

    @Override
    public LocalAlbum getAlbum(ObjectID objectId) {

        // The root has no bucket row, so it is answered without a query.
        if (objectId.equals(ObjectID.getRoot())) {
            return getRootAlbum();
        }
        LocalAlbum album = null;
        String[] projection = new String[] { Images.Media.BUCKET_DISPLAY_NAME };
        String selection = "bucket_id=?";
        // The bucket id is read from the id's least significant bits and passed as a bound
        // argument, not spliced into the SQL.
        String[] selectionArgs = new String[] { Long.toString(objectId.getLeastSignificantBits()) };

        Cursor cursor = context.getContentResolver().query(MEDIASTORE_IMAGES_URI, projection, selection, selectionArgs,
                null);

        if (cursor != null) {
            cursor.moveToFirst();

            final int bucketDisplayNameColumnIndex = cursor.getColumnIndex(Images.Media.BUCKET_DISPLAY_NAME);

            // Only the first matching image names the album. An empty result leaves album null, so
            // the video table is tried next.
            if (!cursor.isAfterLast()) {
                final String name = cursor.getString(bucketDisplayNameColumnIndex);
                album = new LocalAlbum(context, objectId.getLeastSignificantBits(), name);
                Log.d(TAG, "Found Local Album %1$s, %2$s in DB.", objectId.toString(), name);
            }
            cursor.close();
        }

        // Buckets that hold only videos are found by this second query.
        if (album == null) {
            projection = new String[] { Video.Media.BUCKET_DISPLAY_NAME };

            selection = "bucket_id=?";
            selectionArgs = new String[] { Long.toString(objectId.getLeastSignificantBits()) };

            cursor = context.getContentResolver().query(MEDIASTORE_VIDEO_URI, projection, selection, selectionArgs,
                    null);

            // A null video cursor falls back to the root album, while an empty one leaves the
            // result null, so callers can receive either.
            if (cursor == null) {
                Log.e(TAG, "Could not find Local Album %s in DB. Returning just the root album", objectId.toString());
                album = getRootAlbum();
            } else {
                cursor.moveToFirst();

                if (!cursor.isAfterLast()) {
                    final int bucketDisplayNameColumnIndex = cursor.getColumnIndex(Video.Media.BUCKET_DISPLAY_NAME);

                    final String name = cursor.getString(bucketDisplayNameColumnIndex);
                    album = new LocalAlbum(context, objectId.getLeastSignificantBits(), name);
                    Log.d(TAG, "Found Local Album %1$s, %2$s in DB.", objectId.toString(), name);
                } else {
                    Log.d(TAG, "Did not find Local Album %s in DB.", objectId.toString());
                }
                cursor.close();
            }
        }

        return album;
    }

    @Override
    public ObjectID getAlbumIdFromPhotoId(ObjectID photoId) {
        // Missing is returned only when the row exists but has no bucket id. No row, or a null
        // cursor, gives null instead.
        ObjectID objId = ObjectID.getMissing();

        final String[] BUCKET = { ImageColumns.BUCKET_ID };
        final String photoIdStr = Long.toString(photoId.getLeastSignificantBits());
        final String WHERE = MediaStore.Images.Media._ID + " = ?";
        final String[] WHERE_ARG = { photoIdStr };

        Cursor cursor = context.getContentResolver().query(MEDIASTORE_IMAGES_URI, BUCKET, WHERE, WHERE_ARG, null);
        if (cursor != null) {
            if (!cursor.moveToFirst()) {
                cursor.close();
                return null;
            }
            int colIndx = cursor.getColumnIndex(ImageColumns.BUCKET_ID);
            if (!cursor.isNull(colIndx)) {
                // The bucket id is read as text and parsed, so a non-numeric value would throw
                // NumberFormatException.
                final long bucketId = Long.parseLong(cursor.getString(colIndx));
                objId = new ObjectID(0, bucketId);
            }
            cursor.close();
            return objId;
        }

        return null;
    }

    @Override
    public Photo getPhoto(ObjectID objectId) {
        Photo result = null;
        final String[] PROJECTION = new String[] { ImageColumns.DATA, ImageColumns.ORIENTATION };
        final String WHERE = MediaStore.Images.Media._ID + " = ?";
        final String[] WHERE_ARG = { Long.toString(objectId.getLeastSignificantBits()) };
        // Width and height are passed as 0 so LocalPhoto decodes them lazily on first request. The
        // second constructor argument is the path hash.
        Cursor cursor = context.getContentResolver().query(MEDIASTORE_IMAGES_URI, PROJECTION, WHERE, WHERE_ARG, null);

        if (cursor != null) {
            int filePathIndex = cursor.getColumnIndexOrThrow(ImageColumns.DATA);
            int orientationColIndex = cursor.getColumnIndexOrThrow(ImageColumns.ORIENTATION);

            if (cursor.moveToNext()) {
                String filePath = cursor.getString(filePathIndex);
                long fileHash = createFileHash(filePath);
                int orientation = cursor.getInt(orientationColIndex);
                result = new LocalPhoto(objectId.getLeastSignificantBits(), fileHash, 0, 0, orientation, filePath);
            }
            cursor.close();
        }

        // An id with no image row is retried as a video, so this method answers for both media
        // types.
        return result == null ? getVideo(objectId) : result;
    }

    @Override
    public Photo getVideo(ObjectID objectId) {
        Photo result = null;
        final String[] PROJECTION = new String[] { ImageColumns.DATA };
        // The Images column constants name the same _id and _data columns that the video table
        // has, so they work against the video URI.
        final String WHERE = MediaStore.Images.Media._ID + " = ?";
        final String[] WHERE_ARG = { Long.toString(objectId.getLeastSignificantBits()) };
        Cursor cursor = context.getContentResolver().query(MEDIASTORE_VIDEO_URI, PROJECTION, WHERE, WHERE_ARG, null);

        if (cursor != null) {
            try {
                int filePathIndex = cursor.getColumnIndexOrThrow(ImageColumns.DATA);

                if (cursor.moveToNext()) {
                    String filePath = cursor.getString(filePathIndex);
                    // Duration is resolved at construction time, which may open the file through
                    // MediaMetadataRetriever.
                    long durationInMs = getVideoDuration(filePath);
                    long fileHash = createFileHash(filePath);
                    result = new LocalVideo(objectId.getLeastSignificantBits(), fileHash, 0, 0, 0, filePath,
                            durationInMs);
                }
            } finally {
                // Closing in finally also covers getColumnIndexOrThrow throwing for a missing
                // column.
                cursor.close();
            }
        }

        return result;
    }

    /**
     * There is nothing to reset, because the only state held is the context.
     */
    @Override
    public void onAccountChanged() {
    }

    @Override
    public CursorList<Photo> getAlbumPhotos(ObjectID albumObjectId) {
        long startTime = System.currentTimeMillis();
        List<Photo> photos = new ArrayList<Photo>();
        // The root album has no bucket, so it is always listed as empty without a query.
        if (albumObjectId.equals(ObjectID.getRoot())) {
            return new SimpleCursorListImpl<Photo>(photos);
        }

        Cursor imagesCursor = null;
        Cursor videosCursor = null;
        try {
            String[] columns = { Images.Media._ID, Images.Media.DATA, Images.Media.ORIENTATION,
                    Images.Media.DATE_TAKEN };
            String selection = "bucket_id = ?";
            String albumIdString = Long.toString(albumObjectId.getLeastSignificantBits());
            String selectionArgs[] = new String[] { albumIdString };
            // Both queries sort newest first so that the two result sets can be merged in a single
            // pass.
            String sort = Images.Media.DATE_TAKEN + " DESC";
            imagesCursor = context.getContentResolver()
                    .query(MEDIASTORE_IMAGES_URI, columns, selection, selectionArgs, sort);

            int imageIdIndex = -1;
            int imageDataIndex = -1;
            int imageOrientationIndex = -1;
            int imageCreateDateIndex = -1;
            // Column indexes are resolved only for a non-empty cursor. An empty cursor is already
            // after last, so the loops below never read the -1 indexes.
            if (imagesCursor != null)
                if (imagesCursor.moveToFirst()) {
                    imageIdIndex = imagesCursor.getColumnIndex(Images.Media._ID);
                    imageDataIndex = imagesCursor.getColumnIndex(Images.Media.DATA);
                    imageOrientationIndex = imagesCursor.getColumnIndex(Images.Media.ORIENTATION);
                    imageCreateDateIndex = imagesCursor.getColumnIndex(Images.Media.DATE_TAKEN);
                }
            columns = new String[] { Video.Media._ID, Video.Media.DATA, Video.Media.DATE_TAKEN };
            selection = "bucket_id = ?";
            albumIdString = Long.toString(albumObjectId.getLeastSignificantBits());
            selectionArgs = new String[] { albumIdString };
            sort = Video.Media.DATE_TAKEN + " DESC";
            videosCursor = context.getContentResolver().query(Video.Media.EXTERNAL_CONTENT_URI, columns, selection,
                    selectionArgs, sort);

            int videoIdIndex = -1;
            int videoDataIndex = -1;
            int videoCreateDateIndex = -1;
            if (videosCursor != null)
                if (videosCursor.moveToFirst()) {
                    videoIdIndex = videosCursor.getColumnIndex(Video.Media._ID);
                    videoDataIndex = videosCursor.getColumnIndex(Video.Media.DATA);
                    videoCreateDateIndex = videosCursor.getColumnIndex(Video.Media.DATE_TAKEN);
                }

            // Merge both cursors, newest first
            while (imagesCursor != null && !imagesCursor.isAfterLast() && videosCursor != null
                    && !videosCursor.isAfterLast()) {
                // Ties go to the image. Example: images dated 300 and 100 with one video dated 200
                // come out as image 300, video 200, image 100.
                long imageCreateDate = imagesCursor.getLong(imageCreateDateIndex);
                long videoCreateDate = videosCursor.getLong(videoCreateDateIndex);
                Photo media = null;
                if (imageCreateDate >= videoCreateDate) {
                    media = new LocalPhoto(imagesCursor.getLong(imageIdIndex),
                            createFileHash(imagesCursor.getString(imageDataIndex)), 0, 0,
                            imagesCursor.getInt(imageOrientationIndex), imagesCursor.getString(imageDataIndex));
                    imagesCursor.moveToNext();
                } else {
                    String filePath = videosCursor.getString(videoDataIndex);
                    // Each video's duration is looked up while listing, so an album with many
                    // videos pays that per-file work for every one.
                    long durationInMs = getVideoDuration(filePath);
                    media = new LocalVideo(videosCursor.getLong(videoIdIndex),
                            createFileHash(videosCursor.getString(videoDataIndex)), 0, 0, 0, filePath, durationInMs);
                    videosCursor.moveToNext();
                }

                photos.add(media);
            }

            // Once either cursor runs out, the rest of the other is appended in its newest-first
            // order. If one cursor is null, the merge loop is skipped and the other is drained
            // alone.
            if (imagesCursor != null) {
                while (!imagesCursor.isAfterLast()) {

                    Photo media = new LocalPhoto(imagesCursor.getLong(imageIdIndex),
                            createFileHash(imagesCursor.getString(imageDataIndex)), 0, 0,
                            imagesCursor.getInt(imageOrientationIndex), imagesCursor.getString(imageDataIndex));
                    imagesCursor.moveToNext();
                    photos.add(media);
                }
            }
            if (videosCursor != null) {
                while (!videosCursor.isAfterLast()) {
                    String filePath = videosCursor.getString(videoDataIndex);
                    long durationInMs = getVideoDuration(filePath);
                    Photo media = new LocalVideo(videosCursor.getLong(videoIdIndex),
                            createFileHash(videosCursor.getString(videoDataIndex)), 0, 0, 0, filePath, durationInMs);
                    videosCursor.moveToNext();
                    photos.add(media);
                }
            }
        } finally {
            // Both cursors are closed even if building an entry throws.
            if (imagesCursor != null) {
                imagesCursor.close();
            }
            if (videosCursor != null) {
                videosCursor.close();
            }
        }

        Log.d(TAG, "getAlbumPhotos() returned " + photos.size() + " photos in " +
                (System.currentTimeMillis() - startTime) + " ms");

        // The whole album is built in memory before being wrapped as a CursorList.
        return new SimpleCursorListImpl<Photo>(photos);
    }

    /**
     * This method will return an album that contains the path passed into this method
     * Does this by making a many to one query
     * 
     * @param localPath
     *            the path to match to a photo
     * @return LocalAlbum...album that contains this path
     */
    public LocalAlbum getAlbum(String localPath) {
        LocalAlbum result = null;
        String[] projection = new String[] { ImageColumns.BUCKET_ID, ImageColumns.BUCKET_DISPLAY_NAME };
        // This is a prefix match: any image whose stored path begins with localPath counts, so a
        // folder path finds the album of the images under it.
        String selection = MediaStore.Images.Media.DATA + " LIKE ?";
        String[] selectionArgs = new String[] { localPath + "%" };
        // The sort-order argument carries a LIMIT clause, so the query orders by bucket id and
        // returns at most one row. When images under the prefix span several buckets, the lowest
        // bucket id wins.
        String limitToOne = ImageColumns.BUCKET_ID + " LIMIT 1";
        Cursor cursor = context.getContentResolver().query(MEDIASTORE_IMAGES_URI, projection, selection, selectionArgs,
                limitToOne);
        if (cursor != null) {
            try {
                if (cursor.moveToFirst()) {
                    int displayIDCol = cursor.getColumnIndex(MediaStore.Images.ImageColumns.BUCKET_ID);
                    int displayNameCol = cursor.getColumnIndex(MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME);
                    long displayID = cursor.getLong(displayIDCol);
                    String displayName = cursor.getString(displayNameCol);
                    result = new LocalAlbum(context, displayID, displayName);
                }
            } finally {
                cursor.close();
            }
        }
        return result;
    }

    /**
     * This method will return an photo that contains the path passed into this method
     * Does this by making a many to one query
     * 
     * @param localPath
     *            the path to match to a photo
     * @return LocalPhoto with the corresponding path passed into
     */
    public LocalPhoto getPhoto(String localPath) {
        Log.d(TAG, "getPhoto: %s", localPath);
        String IMAGES_PROJECTION[] = new String[] { MediaStore.Images.Media._ID,
                MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME, MediaStore.Images.Media.DATA,
                MediaStore.Images.ImageColumns.ORIENTATION };

        // This is an exact path match, unlike the prefix match used by getAlbum(String).
        String IMAGES_CONDITION = MediaStore.Images.Media.DATA + " = ? ";

        String[] IMAGES_CONDITION_ARG = { localPath };
        Cursor mCursor = context.getContentResolver().query(MEDIASTORE_IMAGES_URI,
                IMAGES_PROJECTION, IMAGES_CONDITION, IMAGES_CONDITION_ARG, null);
        LocalPhoto photo = null;
        if (mCursor != null) {
            mCursor.moveToFirst();

            if (!mCursor.isAfterLast()) {
                int displayIDCol = mCursor.getColumnIndex(Images.Media._ID);
                int orienCol = mCursor.getColumnIndex(ImageColumns.ORIENTATION);
                long displayId = mCursor.getLong(displayIDCol);
                int orientation = mCursor.getInt(orienCol);
                int photoIdIndex = mCursor.getColumnIndex(ImageColumns.DATA);
                String imagePath = mCursor.getString(photoIdIndex);
                long filehash = createFileHash(imagePath);
                mCursor.close();
                // The photo keeps the caller's path string, while its hash comes from the stored
                // path, which equals it under this exact match. Zero sizes again defer decoding to
                // LocalPhoto.
                photo = new LocalPhoto(displayId, filehash, 0, 0, orientation, localPath);
            } else {
                mCursor.close();
            }

        }
        return photo;
    }

    @Override
    public long getAlbumPhotoCount(ObjectID objectId) {
        if (objectId.equals(ObjectID.getRoot())) {
            return 0;
        }
        int photoCount = 0;
        // A count(*) projection returns one row whose first column holds the number of matching
        // rows.
        String[] PROJECTION = new String[] { "count(*) as count" };
        String WHERE = "bucket_id = ?";
        String[] WHERE_ARG = { Long.toString(objectId.getLeastSignificantBits()) };
        Cursor cursor = context.getContentResolver().query(MEDIASTORE_IMAGES_URI, PROJECTION, WHERE, WHERE_ARG, null);
        if (cursor != null) {
            cursor.moveToFirst();
            int idx = 0;
            photoCount = cursor.getInt(idx);
            cursor.close();
        }

        WHERE = "bucket_id = ?";
        WHERE_ARG = new String[] { Long.toString(objectId.getLeastSignificantBits()) };
        cursor = context.getContentResolver().query(MEDIASTORE_VIDEO_URI, PROJECTION, WHERE, WHERE_ARG, null);
        if (cursor != null) {
            cursor.moveToFirst();
            int idx = 0;
            // Videos in the same bucket are added to the image count. A null cursor for either
            // table contributes nothing.
            photoCount += cursor.getInt(idx);
            cursor.close();
        }
        return photoCount;
    }

    private void debugPhotoCursor(Cursor cursor) {
        int cursorSize = cursor.getCount();
        Log.d(TAG, "Cursor Size: " + cursorSize);

        while (!cursor.isAfterLast()) {
            int bucketIdColumn = cursor.getColumnIndex(ImageColumns.BUCKET_ID);

            Log.d(TAG, "Bucket Id : " + bucketIdColumn);
            cursor.moveToNext();
        }
        cursor.moveToFirst();
    }

    /**
     * Returns milliseconds, or -1 when neither the file's metadata nor the video table gives a
     * duration. Example: if the retriever cannot read the file it yields -1, and a store row with
     * duration 5000 then gives 5000.
     */
    public long getVideoDuration(String filePath) {
        // First look for whether MediaMetadata is available
        long durationInMs = getVideoDurationFromMetadata(filePath);
        if (durationInMs < 0) {
            // Didn't find metadata via MediaMetaData method. Let's look into the media store
            String selection = Video.Media.DATA + " = ?";
            String[] selectionArgs = { filePath };
            Cursor durCursor = context.getContentResolver()
                    .query(MEDIASTORE_VIDEO_URI, new String[] { Video.Media.DURATION }, selection, selectionArgs, null);
            // Any negative result from the metadata step is normalised to -1 before the store is
            // consulted, so a missing store row leaves -1.
            durationInMs = -1;
            if (durCursor != null && durCursor.moveToFirst()) {
                durationInMs = durCursor.getLong(durCursor.getColumnIndex(Video.Media.DURATION));
                durCursor.close();
            }
        }
        return durationInMs;
    }

    @TargetApi(Build.VERSION_CODES.GINGERBREAD_MR1)
    private long getVideoDurationFromMetadata(String filePath) {
        long durationInMs = -1;

        // Below this API level the retriever step is skipped and -1 is returned, which leaves the
        // answer to the store lookup in getVideoDuration.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD_MR1) {
            final MediaMetadataRetriever mediaMetadataRetriever = new MediaMetadataRetriever();
            try {
                mediaMetadataRetriever.setDataSource(filePath);

                String durationString = "";

                durationString = mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);

                // Both setDataSource and Long.valueOf report failure by throwing, so durationInMs
                // is overwritten only when every step succeeds.
                Long resumePoint = Long.valueOf(durationString);

                if (resumePoint != null) {
                    durationInMs = resumePoint.longValue();
                }
            } catch (RuntimeException rme) {
                // The file could not be read or has no numeric duration, so -1 is returned.
                Log.e(TAG, "Runtime exception in calculating video duration");
                Log.dx(TAG,"Runtime exception in calculating video duration", rme);
            } finally {

                try {
                    // The retriever is released whether or not extraction succeeded.
                    mediaMetadataRetriever.release();
                } catch (java.io.IOException e) {
                    Log.dx(TAG, "IOException releasing the metadata retriever", e);
                }
            }
        }

        return durationInMs;
    }

    /**
     * Widening to long before Math.abs keeps the result non-negative even for Integer.MIN_VALUE:
     * -2147483648 becomes 2147483648, and -5 becomes 5. Two paths with the same String hash get
     * the same value, and a null path throws NullPointerException.
     */
    private static long createFileHash(String path) {
        return Math.abs((long) path.hashCode());
    }

}
