/*
 * Checks what happens when a photo is larger than the server's quota: a 20000-byte file against a
 * 10000-byte quota. The test waits for a notification, then replays the intent its tap would send
 * and expects the upload settings fragment in the main content area. It then checks that the file
 * stayed queued in the provider and that no complete media reached the server. Last, it checks
 * that CheckStorageServiceProxy was among the started services, so that free space is watched for.
 */
package com.amazon.clouddrive.library.service;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.amazon.clouddrive.library.CloudDriveTestSupport;
import com.amazon.clouddrive.library.display.CloudDriveFragmentActivity;
import com.amazon.clouddrive.library.display.CloudDriveUploadFragment;
import com.amazon.clouddrive.library.provider.CloudDriveUploadLibProviderDelegate;
import com.amazon.clouddrive.library.provider.CloudDriveUploadLibProviderHelper;
import com.amazon.clouddrive.standin.CloudDriveServer;
import com.amazon.clouddrive.uploadlibrary.R;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class UploadQuotaTest {

    private CloudDriveServer server;

    @Before
    public void setUp() throws Exception {
        server = CloudDriveTestSupport.startServer(true);
        // 10000 bytes is half of the 20000-byte photo written below, so the upload cannot fit.
        server.setQuotaBytes(10000);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void fullCloudDriveKeepsTheFileQueuedAndNotifiesWithATapToTheUploadSettings() throws Exception {
        final Context context = RuntimeEnvironment.getApplication();
        File photo = CloudDriveTestSupport.writeFile("IMG_0002.jpg", 20000);
        ArrayList<String> params = new ArrayList<String>();
        params.add("{\"localPath\":\"" + photo.getAbsolutePath() + "\"}");
        Intent intent = UploadServiceDelegate.newUploadIntent(context, params, "/Pictures/Phone");

        Robolectric.buildService(UploadServiceProxy.class, intent).create().startCommand(0, 1);

        final NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        CloudDriveTestSupport.waitFor("the storage notification", 30000,
                () -> !shadowOf(nm).getAllNotifications().isEmpty());
        // Gives the service time to finish any steps that follow the notification before the later
        // checks read the queue and the started services.
        Thread.sleep(500);
        // contentIntent is a PendingIntent; the shadow exposes the Intent it wraps, so the tap can
        // be replayed as an activity launch.
        Intent tapped = shadowOf(shadowOf(nm).getAllNotifications().get(0).contentIntent).getSavedIntent();
        // setup() runs the full launch lifecycle through resume, so the fragment transaction is
        // done when the fragment manager is queried.
        CloudDriveFragmentActivity screen = Robolectric.buildActivity(CloudDriveFragmentActivity.class, tapped).setup().get();
        assertTrue("a notification tap opens the upload settings", screen.getSupportFragmentManager()
                .findFragmentById(R.id.main_content_area) instanceof CloudDriveUploadFragment);
        // Exactly one queue row remains: the file is kept for a later try, not dropped.
        assertEquals(1, CloudDriveUploadLibProviderHelper.getCount(context, CloudDriveUploadLibProviderDelegate.Uploads.CONTENT_URI));
        // Either the server recorded no media or the entry is not marked uploaded; either way the
        // photo did not go through.
        assertTrue(server.getMedia().isEmpty() || !server.getMedia().get(0).uploaded);
        boolean storageCheckStarted = false;
        Intent started;
        // getNextStartedService removes each intent from the shadow's queue, so the loop drains it
        // and checks every start, not only the last.
        while ((started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            storageCheckStarted |= CheckStorageServiceProxy.class.getName().equals(started.getComponent().getClassName());
        }
        assertTrue("the storage check service is started to watch for freed space", storageCheckStarted);
    }
}
