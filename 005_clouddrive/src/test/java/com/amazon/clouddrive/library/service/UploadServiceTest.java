/*
 * Uploads one small photo through the upload service against the local server and checks the whole
 * single-file path. It covers the destination folder built from the device model, and the name,
 * path, media type and bytes stored on the server. It also checks that the queue row is removed
 * afterwards and that exactly one device is recorded on the server. The library is initialized
 * before the folder is built and the service started.
 */
package com.amazon.clouddrive.library.service;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.amazon.clouddrive.library.CloudDriveLibrary;
import com.amazon.clouddrive.library.CloudDriveTestSupport;
import com.amazon.clouddrive.library.provider.CloudDriveUploadLibProviderDelegate;
import com.amazon.clouddrive.library.provider.CloudDriveUploadLibProviderHelper;
import com.amazon.clouddrive.standin.CloudDriveServer;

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
public class UploadServiceTest {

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
    public void uploadOperationQueuesTheFileAndStoresItOnTheService() throws Exception {
        final Context context = RuntimeEnvironment.getApplication();
        // 20000 bytes is the size that exceeds the quota in UploadQuotaTest; setUp here sets no
        // quota, so the photo goes through.
        File photo = CloudDriveTestSupport.writeFile("IMG_0001.jpg", 20000);
        ArrayList<String> params = new ArrayList<String>();
        params.add("{\"localPath\":\"" + photo.getAbsolutePath() + "\"}");
        CloudDriveLibrary.initialize(context);
        String folder = UploadServiceDelegate.buildCloudDriveUploadPath(context, "Camera");
        // The folder is /Pictures, then Build.MODEL, then the given name, so the expected string
        // is built from Build.MODEL rather than written out.
        assertEquals("/Pictures/" + Build.MODEL + "/Camera", folder);
        Intent intent = UploadServiceDelegate.newUploadIntent(context, params, folder);

        Robolectric.buildService(UploadServiceProxy.class, intent).create().startCommand(0, 1);

        // Waits for exactly one media entry marked uploaded; a second entry would mean the photo
        // was stored twice.
        CloudDriveTestSupport.waitFor("the upload to complete", 30000, () -> {
            List<CloudDriveServer.Media> media = server.getMedia();
            return media.size() == 1 && media.get(0).uploaded;
        });
        CloudDriveServer.Media stored = server.getMedia().get(0);
        assertEquals("IMG_0001.jpg", stored.name);
        assertEquals(folder, stored.path);
        assertEquals("PHOTO", stored.mediaType);
        assertArrayEquals(Files.readAllBytes(photo.toPath()), stored.content);
        // The queue row is removed after the server confirms the upload, so it is polled with its
        // own timeout.
        CloudDriveTestSupport.waitFor("the queue row to go", 10000, () -> CloudDriveUploadLibProviderHelper.getCount(
                context, CloudDriveUploadLibProviderDelegate.Uploads.CONTENT_URI) == 0);
        // Exactly one device must be recorded on the server once the upload is done.
        assertTrue(server.getDevices().size() == 1);
    }
}
