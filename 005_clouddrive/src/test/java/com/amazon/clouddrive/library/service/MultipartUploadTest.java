/*
 * Sends one large video through the upload service against the local server and checks the
 * multi-part path end to end. The file goes up in parts, the server assembles them, and the result
 * is stored as VIDEO with the given duration. After completion the test waits for both the
 * multipart resume records and the upload queue rows in the provider to be deleted. The service
 * must therefore clear its own bookkeeping once the server confirms the upload.
 */
package com.amazon.clouddrive.library.service;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;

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
public class MultipartUploadTest {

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
    public void largeVideoGoesUpInPartsWhoseETagsCompleteIt() throws Exception {
        final Context context = RuntimeEnvironment.getApplication();
        // 6 MiB (6,291,456 bytes) must yield exactly two parts below, so the part size lies
        // between 3 MiB inclusive and 6 MiB exclusive.
        File video = CloudDriveTestSupport.writeFile("VID_0001.mp4", 6 * 1024 * 1024);
        ArrayList<String> params = new ArrayList<String>();
        // The duration in the JSON comes back from the server as durationInMs, checked as 12000
        // below.
        params.add("{\"localPath\":\"" + video.getAbsolutePath() + "\",\"duration\":12000}");
        Intent intent = UploadServiceDelegate.newUploadIntent(context, params, "/Videos/Phone");

        Robolectric.buildService(UploadServiceProxy.class, intent).create().startCommand(0, 1);

        // The 60-second limit allows for the several requests a multi-part upload makes.
        CloudDriveTestSupport.waitFor("the multi-part upload to complete", 60000, () -> {
            List<CloudDriveServer.Media> media = server.getMedia();
            return media.size() == 1 && media.get(0).uploaded;
        });
        CloudDriveServer.Media stored = server.getMedia().get(0);
        assertEquals("VIDEO", stored.mediaType);
        assertEquals(12000, stored.durationInMs);
        assertEquals(2, stored.parts.size());
        assertArrayEquals(Files.readAllBytes(video.toPath()), stored.content);
        // Shows that the bytes went through the part endpoint rather than a single upload request.
        assertTrue(server.getRequests().contains("PUT /part"));
        // The rows are deleted some time after the server marks the upload complete, so this waits
        // rather than counting once.
        CloudDriveTestSupport.waitFor("the resume records to go", 10000, () -> CloudDriveUploadLibProviderHelper.getCount(
                context, CloudDriveUploadLibProviderDelegate.MultipartUploads.CONTENT_URI) == 0
                && CloudDriveUploadLibProviderHelper.getCount(
                        context, CloudDriveUploadLibProviderDelegate.Uploads.CONTENT_URI) == 0);
    }

}
