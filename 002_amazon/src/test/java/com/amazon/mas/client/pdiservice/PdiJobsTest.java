/*
 * Fills the device service's locker with two apps, B300 and B301, that both have APK URLs, but
 * entitles the customer only to B300, then drives PdiService with start intents. The download test
 * expects B300 to become a REQUEST_DOWNLOAD to DownloadService with its URL and ASIN, and B301 to
 * end in a downloadUrlFailed broadcast. The clean-up test creates three empty files in the apks
 * directory, enqueues two of them and marks one complete. It then expects clean-up to delete the
 * orphan and the finished file, keep the queued one, and start a REMOVE for the finished request.
 */
package com.amazon.mas.client.pdiservice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;

import com.amazon.mas.client.LockerTestSupport;
import com.amazon.mas.client.download.service.DownloadService;
import com.amazon.mas.client.install.InstallRequest;
import com.amazon.mas.client.install.InstallState;
import com.amazon.mas.client.install.queue.InstallQueueProvider;
import com.amazon.mas.client.purchaseservice.PurchaseRequest;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import standin.deviceservice.DeviceServiceStandIn;

/**
 * The purchase-to-install pipeline's download step: the PDI service fetches the download URL of
 * an owned app from the device service and hands the download to the download service. Its
 * periodic clean-up removes the files of finished installs and APKs no queue knows.
 */
@RunWith(RobolectricTestRunner.class)
public class PdiJobsTest {

    private DeviceServiceStandIn deviceService;
    private Application app;
    /**
     * Started-service intents can be drained from the shadow application only once, so this list
     * keeps every drained intent across calls to startedDownload.
     */
    private final List<Intent> started = new ArrayList<Intent>();

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        deviceService = com.amazon.mas.client.TestDevice.startDeviceService();
        LockerTestSupport.signIn(deviceService, "pdi");
        deviceService.locker.addApp(LockerTestSupport.lockerItem("B300", "com.example.threehundred", "Three Hundred", "c-300", "3.0"));
        deviceService.locker.addApp(LockerTestSupport.lockerItem("B301", "com.example.threehundredone", "Three Hundred One", "c-301", "3.0"));
        deviceService.locker.addApk("B300", "http://127.0.0.1:9/B300.apk", "hash-300");
        deviceService.locker.addApk("B301", "http://127.0.0.1:9/B301.apk", "hash-301");
        // Only B300 is entitled; B301 has a locker entry and an APK but no entitlement, which is
        // the only difference that makes its download fail.
        deviceService.locker.entitle("customer-pdi", "B300");
    }

    @After
    public void tearDown() {
        deviceService.stop();
        LockerTestSupport.signOut();
    }

    /**
     * Version 3.0 matches the version both locker items were added with.
     */
    private Intent downloadAsin(final String asin) {
        return new Intent("com.amazon.mas.client.pdiservice.PdiService.downloadAsin")
                .putExtra(PurchaseRequest.EXTRA_ASIN, asin)
                .putExtra(PurchaseRequest.EXTRA_VERSION, "3.0");
    }

    /**
     * Drains any newly started services into started, then returns the first DownloadService
     * intent ever seen, or null. For example, if one poll drains an unrelated service and a later
     * poll drains the download, the later call still finds it.
     */
    private Intent startedDownload() {
        Intent intent;
        while ((intent = Shadows.shadowOf(app).getNextStartedService()) != null) {
            started.add(intent);
        }
        for (final Intent candidate : started) {
            if (DownloadService.class.getName().equals(candidate.getComponent().getClassName())) {
                return candidate;
            }
        }
        return null;
    }

    private Intent lastBroadcast(final String action) {
        Intent last = null;
        // toArray takes a snapshot of the recorded broadcasts, and the loop keeps overwriting
        // last, so the newest broadcast with the action wins.
        for (final Intent intent : Shadows.shadowOf(app).getBroadcastIntents().toArray(new Intent[0])) {
            if (action.equals(intent.getAction())) {
                last = intent;
            }
        }
        return last;
    }

    @Test
    public void ownedAppIsHandedToTheDownloadServiceAndAnUnownedOneFails() throws Exception {
        // Each download is a separate start command, with start ids 1 and 2.
        Robolectric.buildService(PdiService.class, downloadAsin("B300")).create().startCommand(0, 1);
        LockerTestSupport.waitUntil(new LockerTestSupport.Condition() {
            @Override
            public boolean holds() {
                return startedDownload() != null;
            }
        });
        // Calling the helper again after the wait returns the same intent, because the list kept
        // it.
        final Intent download = startedDownload();
        assertEquals("com.amazon.mas.client.download.REQUEST_DOWNLOAD", download.getAction());
        assertEquals("http://127.0.0.1:9/B300.apk", download.getStringExtra("MACS.downloadservice.downloadUrl"));
        assertEquals("B300", download.getStringExtra(PurchaseRequest.EXTRA_ASIN));

        Robolectric.buildService(PdiService.class, downloadAsin("B301")).create().startCommand(0, 2);
        LockerTestSupport.waitUntil(new LockerTestSupport.Condition() {
            @Override
            public boolean holds() {
                return lastBroadcast("com.amazon.mas.client.pdiservice.PdiService.downloadUrlFailed") != null;
            }
        });
        // No DownloadService intent is checked for B301; the failure broadcast alone shows that
        // the URL lookup was refused.
        assertNotNull(lastBroadcast("com.amazon.mas.client.pdiservice.PdiService.downloadUrlFailed"));
    }

    @Test
    public void cleanupDeletesFinishedInstallsFilesAndOrphanApks() throws Exception {
        final File apks = app.getExternalFilesDir("apks");
        apks.mkdirs();
        final File orphan = new File(apks, "orphan.apk");
        final File installed = new File(apks, "installed.apk");
        final File queued = new File(apks, "queued.apk");
        for (final File file : new File[] {orphan, installed, queued}) {
            // Empty files are enough, since only whether each file exists is checked.
            new FileOutputStream(file).close();
        }
        // The finished request's intent also carries its path under the install file_location
        // extra, while the queued request's intent carries no extras.
        final long finished = InstallQueueProvider.enqueue(app, new InstallRequest.Builder()
                .withInstallType(InstallRequest.InstallType.INSTALL_APK).withFileLocation(installed)
                .withIntent(new Intent().putExtra("com.amazon.mas.client.install.file_location", installed.getPath()))
                .create());
        // COMPLETE sets this request apart from the second, which stays queued, so its file must
        // go while queued.apk stays.
        InstallQueueProvider.setState(app, finished, InstallState.COMPLETE);
        InstallQueueProvider.enqueue(app, new InstallRequest.Builder()
                .withInstallType(InstallRequest.InstallType.INSTALL_APK).withFileLocation(queued)
                .withIntent(new Intent()).create());

        Robolectric.buildService(PdiService.class, new Intent(PdiService.ACTION_CLEANUP_INSTALLS)).create()
                .startCommand(0, 1);
        // The wait ends when the orphan is gone; the other two files are checked straight after,
        // with no further wait.
        LockerTestSupport.waitUntil(new LockerTestSupport.Condition() {
            @Override
            public boolean holds() {
                return !orphan.exists();
            }
        });
        assertFalse(installed.exists());
        assertTrue(queued.exists());
        Intent remove;
        // Skips other started services until a REMOVE appears; if none was started,
        // getNextStartedService returns null and the loop throws, which fails the test.
        do {
            remove = Shadows.shadowOf(app).getNextStartedService();
        } while (!"com.amazon.mas.client.install.REMOVE".equals(remove.getAction()));
        // The REMOVE must carry the id that enqueue returned for the completed request, not the
        // queued one.
        assertEquals(finished, remove.getLongExtra("com.amazon.mas.client.install.request_id", -1));
    }
}
