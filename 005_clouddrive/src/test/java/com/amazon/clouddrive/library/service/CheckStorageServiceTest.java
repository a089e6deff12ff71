/*
 * Runs CheckStorageServiceProxy under Robolectric against a local server that setUp starts with a
 * fixed quota and tearDown stops. The tests cover two paths. With one upload queued, the service
 * fetches the account details and writes the server's quota into the prefetched total and free
 * space preferences. With the queue empty and a null intent, it stops itself. Both checks poll
 * with a timeout instead of asserting at once, because the service's results arrive
 * asynchronously.
 */
package com.amazon.clouddrive.library.service;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;

import com.amazon.clouddrive.library.CloudDriveLibrary;
import com.amazon.clouddrive.library.CloudDriveTestSupport;
import com.amazon.clouddrive.library.database.UploadsHelper;
import com.amazon.clouddrive.library.model.MediaType;
import com.amazon.clouddrive.standin.CloudDriveServer;

import java.util.Collections;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CheckStorageServiceTest {

    /**
     * Recreated for every test, so quota settings and recorded requests never carry over from one
     * test to the next.
     */
    private CloudDriveServer server;

    @Before
    public void setUp() throws Exception {
        server = CloudDriveTestSupport.startServer(true);
        // 3 × 1024 × 1024 × 1024 = 3,221,225,472 bytes; the first test expects both the total and
        // the free space to equal exactly this, so nothing stored counts against it.
        server.setQuotaBytes(3L * 1024 * 1024 * 1024);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void refreshesAccountDetailsAndUsageWhileUploadsAreQueued() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        CloudDriveLibrary.initialize(context);
        // Queues one photo request so the service sees pending uploads; the other test covers the
        // empty queue.
        UploadsHelper.putUploadRequests(Collections.singletonList(new UploadServiceDelegate.UploadRequest(
                "/sdcard/DCIM/IMG_9.jpg", "/Pictures", null, false, MediaType.PHOTO, -1L, "session")));

        // startCommand(0, 1) delivers the intent through the normal start path, with flags 0 and
        // start id 1.
        Robolectric.buildService(CheckStorageServiceProxy.class, new Intent(context, CheckStorageServiceProxy.class))
                .create().startCommand(0, 1);

        // Total and free space are stored one after the other: wait for both.
        CloudDriveTestSupport.waitFor("the usage refresh", 20000,
                () -> CloudDriveLibrary.getInstance().getCloudDrivePreferencesManager().getPrefetchedTotalSpace()
                        == 3L * 1024 * 1024 * 1024
                        && CloudDriveLibrary.getInstance().getCloudDrivePreferencesManager().getPrefetchedFreeSpace()
                        == 3L * 1024 * 1024 * 1024);
        // Shows that the account details were fetched as well as the usage; the string must match
        // the request line exactly as the server records it.
        assertTrue(server.getRequests().contains("GET /photos/api/account/details/CUSTOMER_ID/"));
    }

    @Test
    public void stickyRestartWithNothingQueuedStopsTheService() throws Exception {
        CloudDriveLibrary.initialize(RuntimeEnvironment.getApplication());
        // Empties the queue, so the restart finds nothing to upload.
        UploadsHelper.clearUploads();
        final CheckStorageServiceProxy service = Robolectric.buildService(CheckStorageServiceProxy.class).create().get();

        // Android passes a null intent when it restarts a START_STICKY service, so onStartCommand
        // is called directly with null.
        service.onStartCommand(null, 0, 1);

        // isStoppedBySelf turns true only once the service calls stopSelf; polling allows for that
        // call coming after background work.
        CloudDriveTestSupport.waitFor("the service to stop itself", 20000, () -> shadowOf(service).isStoppedBySelf());
    }
}
