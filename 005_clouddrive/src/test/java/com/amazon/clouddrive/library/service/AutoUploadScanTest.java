/*
 * Runs one auto upload scan over a media store held in memory, and checks which camera photo is
 * handed to the upload service. The library's prefs are set so that auto save is on, acknowledged
 * and set up. The last scan time is placed 100 s in the past. Four photos then cover the old, new,
 * already uploaded and outside-the-folder cases, and exactly one path must be queued.
 */
package com.amazon.clouddrive.library.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import com.amazon.clouddrive.library.CloudDriveLibrary;
import com.amazon.clouddrive.library.CloudDrivePreferencesManager;
import com.amazon.clouddrive.library.CloudDriveTestSupport;
import com.amazon.clouddrive.library.database.CloudDrivePhotosDatabase;
import com.amazon.clouddrive.standin.CloudDriveServer;

import java.util.ArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AutoUploadScanTest {

    /** The device's media store for this test: an SQLite table per media kind, queried as given. */
    public static class MediaStoreProvider extends ContentProvider {
        private SQLiteDatabase db;

        @Override
        public boolean onCreate() {
            // A null path gives an SQLite database held only in memory, created anew with each
            // provider.
            db = SQLiteDatabase.create(null);
            db.execSQL("CREATE TABLE images (_id INTEGER PRIMARY KEY, _data TEXT, bucket_display_name TEXT, date_added INTEGER)");
            db.execSQL("CREATE TABLE video (_id INTEGER PRIMARY KEY, _data TEXT, bucket_display_name TEXT, date_added INTEGER, duration INTEGER)");
            return true;
        }

        private String table(Uri uri) {
            // Any URI with a "video" path segment goes to the video table and every other URI goes
            // to images. An images URI and an unknown path both land in images.
            return uri.getPathSegments().contains("video") ? "video" : "images";
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            // Projection, selection, arguments and sort order pass through unchanged, so the
            // scan's real query runs against these columns.
            return db.query(table(uri), projection, selection, args, null, null, sortOrder);
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // db.insert returns -1 on failure, and that -1 would then be appended to the returned
            // URI as if it were an id.
            return Uri.withAppendedPath(uri, String.valueOf(db.insert(table(uri), null, values)));
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    private CloudDriveServer server;

    @Before
    public void setUp() throws Exception {
        server = CloudDriveTestSupport.startServer(true);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Every photo is filed in the "Camera" bucket. Only its path and date differ between calls.
     */
    private static void addPhoto(Context context, String path, long dateAdded) {
        ContentValues values = new ContentValues();
        values.put("_data", path);
        values.put("bucket_display_name", "Camera");
        values.put("date_added", dateAdded);
        context.getContentResolver().insert(android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
    }

    @Test
    public void newCameraPhotosSinceTheLastScanAreQueuedSkippingUploadedOnes() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // The provider must be registered before initialize, so that anything the library sets up
        // at start already resolves the media URIs here.
        Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
        CloudDriveLibrary.initialize(context);
        CloudDrivePreferencesManager prefs = CloudDriveLibrary.getInstance().getCloudDrivePreferencesManager();
        prefs.setIsAutoSaveEnabled(true);
        prefs.setAutoSaveAcknowledged(true);
        prefs.setAccountSetupFinished(true);
        // Times are in seconds, the unit the date_added values use below.
        long now = System.currentTimeMillis() / 1000;
        // The photo and video last-scan times are both set to now - 100. Only media added after
        // that moment count as new.
        context.getSharedPreferences("CDUploadLibSharedPrefs", Context.MODE_PRIVATE).edit()
                .putLong("auto_upload_last_photo_request_time", now - 100)
                .putLong("auto_upload_last_video_request_time", now - 100).commit();

        // now - 1000 falls before the last scan at now - 100, so this photo is skipped.
        addPhoto(context, "/storage/emulated/0/DCIM/Camera/IMG_old.jpg", now - 1000);
        // now - 10 is after the last scan, and the path is in DCIM/Camera, so this is the one
        // photo expected.
        addPhoto(context, "/storage/emulated/0/DCIM/Camera/IMG_new.jpg", now - 10);
        // New by date, but listed as already uploaded on the next lines, so it must be skipped.
        addPhoto(context, "/storage/emulated/0/DCIM/Camera/IMG_done.jpg", now - 5);
        // New by date, but outside DCIM/Camera, so it must not be queued.
        addPhoto(context, "/storage/emulated/0/Download/saved.jpg", now - 5);
        ContentValues uploaded = new ContentValues();
        uploaded.put(CloudDrivePhotosDatabase.AlreadyUploaded.Columns.LOCAL_FILE_PATH, "/storage/emulated/0/DCIM/Camera/IMG_done.jpg");
        CloudDrivePhotosDatabase.getWritableDatabase().insert(CloudDrivePhotosDatabase.AlreadyUploaded.TABLE_NAME, null, uploaded);

        Intent scan = AutoUploadServiceDelegate.newAutoUploadIntent(context, "Test", false);
        // The service is created and handed the scan intent with flags 0 and start id 1. The
        // queueing then happens in the background.
        Robolectric.buildService(AutoUploadServiceProxy.class, scan).create().startCommand(0, 1);

        final Intent[] upload = new Intent[1];
        CloudDriveTestSupport.waitFor("the scan to queue its upload", 20000, () -> {
            Intent started;
            while ((started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
                if (started.getComponent().getClassName().equals(UploadServiceProxy.class.getName())) {
                    upload[0] = started;
                }
            }
            return upload[0] != null;
        });
        assertNotNull(upload[0]);
        ArrayList<String> params = upload[0].getStringArrayListExtra("local_file_paths");
        assertEquals(1, params.size());
        // Each path is passed as a JSON object whose slashes appear as \/. The encoder has to
        // produce exactly that form for the string to match.
        assertEquals("{\"localPath\":\"\\/storage\\/emulated\\/0\\/DCIM\\/Camera\\/IMG_new.jpg\"}", params.get(0));
        assertEquals(true, upload[0].getBooleanExtra("auto_upload_request", false));
    }
}
