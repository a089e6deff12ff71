/*
 * Checks the upload library's content provider under Robolectric, with a server started before
 * each test and stopped after it. Each test initializes CloudDriveLibrary and writes rows through
 * UploadsHelper or the writable CloudDrivePhotosDatabase. It then reads those rows back through
 * the ContentResolver, using the CONTENT_URI constants of CloudDriveUploadLibProviderDelegate. The
 * tests cover queries on each table, an insert that returns null, a row addressed by its id, and a
 * bulk upsert keyed by session.
 */
package com.amazon.clouddrive.library.provider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.amazon.clouddrive.library.CloudDriveLibrary;
import com.amazon.clouddrive.library.CloudDriveTestSupport;
import com.amazon.clouddrive.library.database.CloudDrivePhotosDatabase;
import com.amazon.clouddrive.library.database.UploadsHelper;
import com.amazon.clouddrive.library.model.ObjectID;
import com.amazon.clouddrive.library.service.upload.MultipartUpload;
import com.amazon.clouddrive.standin.CloudDriveServer;

import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class UploadLibProviderTest {

    private CloudDriveServer server;

    @Before
    public void setUp() throws Exception {
        server = CloudDriveTestSupport.startServer(true);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void readOnlyQueriesOverTheSignedInAccountsTables() {
        Context context = RuntimeEnvironment.getApplication();
        // Initialization comes first in each test; the helper and database calls after it write to
        // the tables that the provider queries.
        CloudDriveLibrary.initialize(context);
        // Exactly one multipart upload row, so the multipart query below expects a count of one
        // and this file path in file_path.
        UploadsHelper.putMultipartUpload(new MultipartUpload("/sdcard/DCIM/VID_1.mp4",
                new ObjectID(7, 9), "storage-key", "upload-id"));
        ContentResolver resolver = context.getContentResolver();

        Cursor multipart = resolver.query(CloudDriveUploadLibProviderDelegate.MultipartUploads.CONTENT_URI,
                null, null, null, null);
        assertEquals(1, multipart.getCount());
        multipart.moveToFirst();
        assertEquals("/sdcard/DCIM/VID_1.mp4", multipart.getString(multipart.getColumnIndex("file_path")));
        multipart.close();

        // Nothing was written to uploads, so it has zero rows; the other three URIs are only
        // checked for returning a cursor, not for a count.
        assertEquals(0, resolver.query(CloudDriveUploadLibProviderDelegate.Uploads.CONTENT_URI, null, null, null, null).getCount());
        assertNotNull(resolver.query(CloudDriveUploadLibProviderDelegate.MultipartUploadParts.CONTENT_URI, null, null, null, null));
        assertNotNull(resolver.query(CloudDriveUploadLibProviderDelegate.Downloads.CONTENT_URI, null, null, null, null));
        assertNotNull(resolver.query(CloudDriveUploadLibProviderDelegate.Account.CONTENT_URI, null, null, null, null));

        ContentValues values = new ContentValues();
        values.put("file_path", "/sdcard/x.jpg");
        // A null result shows that no row URI came back for an insert through the provider; rows
        // reach these tables through UploadsHelper or the database object.
        assertNull(resolver.insert(CloudDriveUploadLibProviderDelegate.Uploads.CONTENT_URI, values));
    }

    @Test
    public void accountItemUriReturnsThatRow() {
        Context context = RuntimeEnvironment.getApplication();
        CloudDriveLibrary.initialize(context);
        ContentValues account = new ContentValues();
        account.put("account_id", "acc-1");
        // insert returns the new row id, which is appended to the account URI to address that row.
        // The account_id selection is applied as well and still matches the single row.
        long id = CloudDrivePhotosDatabase.getWritableDatabase().insert("account", null, account);

        Cursor cursor = context.getContentResolver().query(
                Uri.withAppendedPath(CloudDriveUploadLibProviderDelegate.Account.CONTENT_URI, String.valueOf(id)),
                null, "account_id=?", new String[] {"acc-1"}, null);
        assertEquals(1, cursor.getCount());
        cursor.moveToFirst();
        assertEquals("acc-1", cursor.getString(cursor.getColumnIndex("account_id")));
        cursor.close();
    }

    @Test
    public void bulkUpsertOfASessionsDownloadsKeepsEachNewRow() {
        Context context = RuntimeEnvironment.getApplication();
        CloudDriveLibrary.initialize(context);
        ContentValues first = new ContentValues();
        first.put("object_id", "obj-1");
        first.put("session_id", "s-1");
        ContentValues second = new ContentValues(first);
        second.put("object_id", "obj-2");
        // Both value sets share session s-1 and differ only in object_id. With the selection
        // session_id=?, both must end up stored, so the count is two rather than one row
        // overwriting the other.
        CloudDrivePhotosDatabase.getWritableDatabase().insertOrUpdateBulk("downloads",
                Arrays.asList(first, second), "session_id=?", new String[] {"s-1"});

        Cursor cursor = context.getContentResolver().query(CloudDriveUploadLibProviderDelegate.Downloads.CONTENT_URI,
                null, null, null, null);
        assertEquals(2, cursor.getCount());
        cursor.close();
    }
}
