/*
 * Checks that a multi-part video upload recovers from one refused part. The local server is told
 * to refuse part 2 once, the upload service is started with a 6 MiB file, and the test waits until
 * the server marks the media uploaded. It then counts the PUT /part requests to show that only the
 * refused part was sent again. Finally it compares the stored bytes with the file.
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
public class MultipartResumeTest {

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
    public void aRefusedPartIsSentAgainFromTheStoredUploadWithoutResendingTheOthers() throws Exception {
        final Context context = RuntimeEnvironment.getApplication();
        // 6 × 1024 × 1024 = 6,291,456 bytes, the same size MultipartUploadTest shows going up in
        // two parts.
        File video = CloudDriveTestSupport.writeFile("VID_0002.mp4", 6 * 1024 * 1024);
        ArrayList<String> params = new ArrayList<String>();
        // Each parameter is a JSON object naming the local file; the duration goes along with it.
        params.add("{\"localPath\":\"" + video.getAbsolutePath() + "\",\"duration\":9000}");
        // Only the next upload of part 2 is refused, so its resend can succeed.
        server.refuseNextUploadOfPart(2);

        Robolectric.buildService(UploadServiceProxy.class,
                UploadServiceDelegate.newUploadIntent(context, params, "/Videos/Phone")).create().startCommand(0, 1);

        CloudDriveTestSupport.waitFor("the resumed upload to complete", 30000,
                () -> !server.getMedia().isEmpty() && server.getMedia().get(0).uploaded);
        // Part 1 was sent once; part 2 was refused and sent again from the stored upload record.
        assertEquals(3, partUploads());
        // Byte-for-byte equality shows that the resent part landed in its place in the assembled
        // file.
        assertArrayEquals(Files.readAllBytes(video.toPath()), server.getMedia().get(0).content);
    }

    /**
     * Counts only request lines equal to "PUT /part"; a request recorded in any other form is not
     * counted.
     */
    private int partUploads() {
        int count = 0;
        for (String request : server.getRequests()) {
            if (request.equals("PUT /part")) {
                count++;
            }
        }
        return count;
    }
}
