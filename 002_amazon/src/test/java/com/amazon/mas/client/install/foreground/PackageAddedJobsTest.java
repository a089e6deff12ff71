/*
 * Checks that a foreground install finishes when its package is added. The test queues an install
 * request for a real package archive, marks it in progress, and delivers a package-added broadcast
 * to PackageAddedReceiver by hand. It then runs the PackageAddedService that the receiver started
 * and checks that the queue is empty. The receiver and the service have no link of their own: they
 * are joined only by the install queue behind InstallQueueProvider and by the started-service list
 * of the shadow application.
 */
package com.amazon.mas.client.install.foreground;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;

import com.amazon.mas.client.install.InstallRequest;
import com.amazon.mas.client.install.InstallState;
import com.amazon.mas.client.install.queue.InstallQueueProvider;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

/**
 * Foreground installs: when the package installer adds the package of an install in progress, the
 * package-added broadcast reaches the package-added service, which completes that request in the
 * install queue.
 */
@RunWith(RobolectricTestRunner.class)
public class PackageAddedJobsTest {

    @Test
    public void addedPackageCompletesItsInstallInProgress() throws Exception {
        final Application app = RuntimeEnvironment.getApplication();
        // A package archive: the resource package the build made for this app.
        final File apk = new File("target/resources.ap_").getAbsoluteFile();
        // The package name is read from the archive itself, so the queued request and the
        // broadcast both name the same package.
        final String packageName = app.getPackageManager().getPackageArchiveInfo(apk.getPath(), 0).packageName;
        final long requestId = InstallQueueProvider.enqueue(app, new InstallRequest.Builder()
                .withInstallType(InstallRequest.InstallType.INSTALL_APK).withFileLocation(apk)
                .withIntent(new Intent()).create());
        InstallQueueProvider.setState(app, requestId, InstallState.IN_PROGRESS);
        // Exactly one request is found for the package here, so the zero count at the end comes
        // from the service and not from an empty queue.
        assertEquals(1, InstallQueueProvider.dequeue(app, packageName).size());

        // As the system delivers it (Robolectric matches no manifest filter with a data scheme).
        new PackageAddedReceiver().onReceive(app,
                new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.fromParts("package", packageName, null)));
        Intent started;
        // Drains started intents until one names PackageAddedService. If the list runs out first,
        // getNextStartedService returns null and the component lookup throws, which fails the
        // test.
        do {
            started = Shadows.shadowOf(app).getNextStartedService();
        } while (!PackageAddedService.class.getName().equals(started.getComponent().getClassName()));
        // Robolectric does not run the service by itself. The controller creates it and
        // onHandleIntent is called on the test thread, so the queue change is done before the
        // asserts.
        Robolectric.buildService(PackageAddedService.class, started).create().get().onHandleIntent(started);

        assertEquals(0, InstallQueueProvider.dequeue(app, packageName).size());
        // A null from dequeueNext shows that no request at all is left in the queue, not just none
        // for this package.
        assertNull(InstallQueueProvider.dequeueNext(app));
    }
}
