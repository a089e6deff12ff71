/*
 * Starts an album upload through UploadOperation from a fragment activity and checks the intent it
 * hands to the upload service. The operation runs in the background, so the test drains the
 * started-service queue until the upload service's intent shows up.
 */
package com.amazon.clouddrive.library.operations;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.amazon.clouddrive.library.CloudDriveTestSupport;
import com.amazon.clouddrive.library.display.CloudDriveFragmentActivity;
import com.amazon.clouddrive.library.local.LocalAlbum;
import com.amazon.clouddrive.library.model.ObjectID;
import com.amazon.clouddrive.library.service.UploadServiceProxy;
import com.amazon.clouddrive.standin.CloudDriveServer;

import java.util.ArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UploadOperationTest {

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
    public void albumUploadHandsTheAlbumIdsToTheUploadService() throws Exception {
        final CloudDriveFragmentActivity activity = Robolectric.buildActivity(CloudDriveFragmentActivity.class).setup().get();

        // The local album has id 42 and the name "Camera". The upload goes to the root object.
        new UploadOperation(activity).execute(activity, ObjectID.getRoot(), new LocalAlbum(activity, 42, "Camera"));

        // A one-element array lets the lambda store the intent it finds, since a local variable it
        // captures must be effectively final.
        final Intent[] upload = new Intent[1];
        CloudDriveTestSupport.waitFor("the album upload request", 10000, () -> {
            Intent started;
            // Every queued intent is drained on each poll. The last upload service intent wins if
            // there is more than one.
            while ((started = shadowOf(activity).getNextStartedService()) != null) {
                if (UploadServiceProxy.class.getName().equals(started.getComponent().getClassName())) {
                    upload[0] = started;
                }
            }
            return upload[0] != null;
        });
        ArrayList<ObjectID> albums = upload[0].getParcelableArrayListExtra("album_ids");
        assertNotNull(albums);
        assertEquals(1, albums.size());
        // Album id 42 is expected as ObjectID(0, 42), so the first part is 0 for a local album.
        assertEquals(new ObjectID(0, 42), albums.get(0));
    }
}
