/*
 * Drives InstallService with intents as the program sends them, enqueuing a temporary file that
 * holds text instead of a package. It waits for the ENQUEUED broadcast and hands it to
 * InstallKickoffReceiver. It then finds the PROCESS_NEXT start that the receiver requests, feeds
 * it to the same service and waits for INSTALL_FAILED with result code -100. Last, it asks the
 * service to remove request 4242 and waits for REMOVE_FAILED. One ServiceController serves all
 * three commands, so the service instance and its queue last across them.
 */
package com.amazon.mas.client.install;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Intent;

import com.amazon.mas.client.LockerTestSupport;
import com.amazon.mas.client.TestDevice;
import com.amazon.mas.client.install.foreground.InstallKickoffReceiver;
import com.amazon.mas.client.install.service.InstallService;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ServiceController;

/**
 * The install queue through the install service as the program starts it: enqueue, the kickoff
 * of the next install, and removal.
 */
@RunWith(RobolectricTestRunner.class)
public class InstallJobsTest {

    /**
     * Returns the most recently recorded broadcast with the given action, or null if there is
     * none; it scans every broadcast recorded since the test began.
     */
    private Intent lastBroadcast(final Application app, final String action) {
        Intent last = null;
        for (final Intent intent : Shadows.shadowOf(app).getBroadcastIntents().toArray(new Intent[0])) {
            if (action.equals(intent.getAction())) {
                last = intent;
            }
        }
        return last;
    }

    @Test
    public void enqueuedRequestIsProcessedAndAFileThatIsNoPackageFails() throws Exception {
        final Application app = RuntimeEnvironment.getApplication();
        TestDevice.installSignedApp();
        final File apk = File.createTempFile("download", ".apk");
        final FileOutputStream out = new FileOutputStream(apk);
        // Plain text gives the version check an archive it cannot read.
        out.write("not an android package".getBytes("UTF-8"));
        out.close();

        final Intent enqueue = new Intent("com.amazon.mas.client.install.ENQUEUE");
        enqueue.putExtra("com.amazon.mas.client.install.install_type", InstallRequest.INSTALL_TYPE_APK);
        enqueue.putExtra("com.amazon.mas.client.install.file_location", apk.getAbsolutePath());
        enqueue.putExtra("com.amazon.mas.client.install.package_name", "com.example.download");
        final ServiceController<InstallService> service = Robolectric.buildService(InstallService.class).create();
        // startId 1 here; later commands use 2 and 3, rising as real starts do.
        service.withIntent(enqueue).startCommand(0, 1);

        LockerTestSupport.waitUntil(new LockerTestSupport.Condition() {
            @Override
            public boolean holds() {
                return lastBroadcast(app, "com.amazon.mas.client.install.ENQUEUED") != null;
            }
        });
        assertEquals(apk.getAbsolutePath(), lastBroadcast(app, "com.amazon.mas.client.install.ENQUEUED")
                .getStringExtra("com.amazon.mas.client.install.file_location"));

        // Without silent install the kickoff receiver asks the service for the next install.
        new InstallKickoffReceiver().onReceive(app, lastBroadcast(app, "com.amazon.mas.client.install.ENQUEUED"));
        Intent next;
        // Skips other recorded starts until the PROCESS_NEXT one; if it never came, the loop ends
        // in a NullPointerException.
        do {
            next = Shadows.shadowOf(app).getNextStartedService();
        } while (!"com.amazon.mas.client.install.PROCESS_NEXT".equals(next.getAction()));
        // Sent to the same controller, not a new service, so the queue filled by ENQUEUE is there
        // to process.
        service.withIntent(next).startCommand(0, 2);

        LockerTestSupport.waitUntil(new LockerTestSupport.Condition() {
            @Override
            public boolean holds() {
                return lastBroadcast(app, "com.amazon.mas.client.install.INSTALL_FAILED") != null;
            }
        });
        final Intent failed = lastBroadcast(app, "com.amazon.mas.client.install.INSTALL_FAILED");
        // The version check reads the archive first and fails an unreadable one.
        assertEquals(-100, failed.getIntExtra("MACS.install.result.resultCode", 0));

        // The failed request left the queue's pending set, so removing it again finds nothing.
        final Intent remove = new Intent("com.amazon.mas.client.install.REMOVE");
        remove.putExtra("com.amazon.mas.client.install.request_id", 4242L);
        service.withIntent(remove).startCommand(0, 3);
        // The test ends once REMOVE_FAILED appears; it makes no check on the broadcast's extras.
        LockerTestSupport.waitUntil(new LockerTestSupport.Condition() {
            @Override
            public boolean holds() {
                return lastBroadcast(app, "com.amazon.mas.client.install.REMOVE_FAILED") != null;
            }
        });
    }
}
