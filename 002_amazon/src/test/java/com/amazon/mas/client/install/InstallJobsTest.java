package com.amazon.mas.client.install;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.os.Looper;

import com.amazon.mas.client.LockerTestSupport;
import com.amazon.mas.client.TestDevice;
import com.amazon.mas.client.install.foreground.InstallKickoffReceiver;
import com.amazon.mas.client.install.queue.InstallQueueProvider;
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
import org.robolectric.shadows.ShadowLooper;

/**
 * The install queue through the install service as the program starts it: enqueue, the kickoff
 * of the next install, and removal.
 */
@RunWith(RobolectricTestRunner.class)
public class InstallJobsTest {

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
        out.write("not an android package".getBytes("UTF-8"));
        out.close();

        final Intent enqueue = new Intent("com.amazon.mas.client.install.ENQUEUE");
        enqueue.putExtra("com.amazon.mas.client.install.install_type", InstallRequest.INSTALL_TYPE_APK);
        enqueue.putExtra("com.amazon.mas.client.install.file_location", apk.getAbsolutePath());
        enqueue.putExtra("com.amazon.mas.client.install.package_name", "com.example.download");
        final ServiceController<InstallService> service = Robolectric.buildService(InstallService.class).create();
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
        do {
            next = Shadows.shadowOf(app).getNextStartedService();
        } while (!"com.amazon.mas.client.install.PROCESS_NEXT".equals(next.getAction()));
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
        LockerTestSupport.waitUntil(new LockerTestSupport.Condition() {
            @Override
            public boolean holds() {
                return lastBroadcast(app, "com.amazon.mas.client.install.REMOVE_FAILED") != null;
            }
        });
    }

    private static Looper looper(final String thread) {
        for (final Looper looper : ShadowLooper.getAllLoopers()) {
            if (thread.equals(looper.getThread().getName())) {
                return looper;
            }
        }
        return null;
    }

    @Test
    public void aRequestWhoseInstallMessageIsQueuedIsInstalledOnceWhenAllPendingRun() throws Exception {
        final Application app = RuntimeEnvironment.getApplication();
        TestDevice.installSignedApp();
        // Silent install: the install permission and a preloaded app.
        Shadows.shadowOf(app).grantPermissions(android.Manifest.permission.INSTALL_PACKAGES);
        Shadows.shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .applicationInfo.flags |= android.content.pm.ApplicationInfo.FLAG_SYSTEM;
        final File apk = File.createTempFile("download", ".apk");
        // A finished row with id 199, so the new request's id, 200, boxes to a new Long each time.
        final ContentValues done = new ContentValues();
        done.put("_id", 199L);
        done.put("status", InstallState.COMPLETE.toString());
        app.getContentResolver().insert(InstallQueueProvider.getInstallContentUri(app), done);

        final ServiceController<InstallService> service = Robolectric.buildService(InstallService.class).create();
        final Looper installs = looper("InstallService.installs");
        Shadows.shadowOf(installs).pause();
        // "Install all pending" goes first, then the request's own install message.
        service.withIntent(new Intent()).startCommand(0, 1);
        final Intent enqueue = new Intent("com.amazon.mas.client.install.ENQUEUE");
        enqueue.putExtra("com.amazon.mas.client.install.install_type", InstallRequest.INSTALL_TYPE_APK);
        enqueue.putExtra("com.amazon.mas.client.install.file_location", apk.getAbsolutePath());
        service.withIntent(enqueue).startCommand(0, 2);
        Shadows.shadowOf(looper("InstallService.intents")).idle();
        Shadows.shadowOf(installs).unPause();
        Shadows.shadowOf(installs).idle();

        int failed = 0;
        for (final Intent intent : Shadows.shadowOf(app).getBroadcastIntents()) {
            if ("com.amazon.mas.client.install.INSTALL_FAILED".equals(intent.getAction())) {
                failed++;
            }
        }
        assertEquals(1, failed);
    }
}
