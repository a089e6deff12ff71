/*
 * Runs with the EnabledDropBoxManager shadow. setUp installs the signed app, grants READ_LOGS and
 * registers com.example.crashy in the package manager. startReporting enables
 * CrashReportBroadcastReceiver and starts the service with the schedule action. The receiver,
 * given a drop-box-added intent, starts it again with ACTION_REPORT_ADDED. startAndRun then
 * creates and starts the service and waits until the measurement manager from
 * MeasurementManagerFactory holds one more measurement. last() reads that measurement.
 */
package com.amazon.mcc.crashreporter.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.DropBoxManager;

import com.amazon.mas.client.Await;
import com.amazon.mas.client.TestDevice;
import com.amazon.mcc.crashreporter.CrashReportConfiguration;
import com.amazon.sdk.availability.Measurement;
import com.amazon.sdk.availability.MeasurementManagerFactory;

import java.util.List;
import java.util.concurrent.Callable;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDropBoxManager;

/**
 * Crash reporting as the app starts it: the manager enables the receiver and asks for the schedule;
 * a new drop-box entry reaches the service, which reads, parses, filters and hands the report on as
 * a measurement; the app's own crashes are saved and sent as legacy crashes.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = EnabledDropBoxManager.class)
public class CrashReportingTest {

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        TestDevice.installSignedApp();
        Shadows.shadowOf(app).grantPermissions(Manifest.permission.READ_LOGS);
        final PackageInfo crashed = new PackageInfo();
        crashed.packageName = "com.example.crashy";
        crashed.applicationInfo = new ApplicationInfo();
        crashed.applicationInfo.packageName = crashed.packageName;
        crashed.applicationInfo.publicSourceDir = "/data/app/com.example.crashy/base.apk";
        Shadows.shadowOf(app.getPackageManager()).installPackage(crashed);
    }

    private void startAndRun(final Intent intent) throws Exception {
        // The count is taken before the service starts, so the wait ends on a measurement this run
        // added, not on an earlier one in the shared manager.
        final int before = measurementCount();
        Robolectric.buildService(CrashReportService.class, intent).create().startCommand(0, 1);
        Await.until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return measurementCount() > before;
            }
        });
    }

    /**
     * Each call removes intents from the started-service queue. Ones with other actions are
     * skipped and lost, and null is returned once the queue is empty.
     */
    private Intent nextStarted(final String action) {
        Intent started = Shadows.shadowOf(app).getNextStartedService();
        while (started != null && !action.equals(started.getAction())) {
            started = Shadows.shadowOf(app).getNextStartedService();
        }
        return started;
    }

    private static int measurementCount() {
        return MeasurementManagerFactory.getMeasurementManager().getMeasurements().size();
    }

    private static Measurement last() {
        final List<Measurement> all = MeasurementManagerFactory.getMeasurementManager().getMeasurements();
        // Throws when no measurement exists; it is only called after startAndRun has seen the
        // count grow.
        return all.get(all.size() - 1);
    }

    @Test
    public void aDropBoxCrashOfAListedPackageIsSentAsAMeasurement() throws Exception {
        // Only com.example.crashy is collected, reports are of type DataJvm, and the period is
        // 3600000 ms (one hour).
        final CrashReportConfiguration config = new CrashReportConfiguration(new JSONObject()
                .put("collectForPackageNames", "com.example.crashy")
                .put("reportTypes", "DataJvm")
                .put("period", 3600000L));
        new CrashReportManager(app, config).startReporting();

        final ComponentName receiver = new ComponentName(app, CrashReportBroadcastReceiver.class);
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
                app.getPackageManager().getComponentEnabledSetting(receiver));
        // startReporting must have started the service with the periodic-schedule action.
        assertNotNull(nextStarted(CrashReportService.ACTION_REQUEST_PERIODIC_SCHEDULE));

        final ShadowDropBoxManager dropBox = (ShadowDropBoxManager) Shadow.extract((DropBoxManager) app.getSystemService(Context.DROPBOX_SERVICE));
        // The entry's Process and Package lines name the listed package, which lets the report
        // pass the package filter; the stack trace below them is the text later found in the
        // report.
        dropBox.addData("data_app_crash", System.currentTimeMillis(), ("Process: com.example.crashy\n"
                + "Package: com.example.crashy v1 (1.0)\nBuild: test/build\n\n"
                + "java.lang.IllegalStateException: boom\n\tat com.example.crashy.Main.run(Main.java:1)\n").getBytes("UTF-8"));
        // The receiver gets only the entry's tag and reacts by starting the service with the
        // report-added action.
        new CrashReportBroadcastReceiver().onReceive(app, new Intent(DropBoxManager.ACTION_DROPBOX_ENTRY_ADDED)
                .putExtra(DropBoxManager.EXTRA_TAG, "data_app_crash"));
        final Intent reportAdded = nextStarted(CrashReportService.ACTION_REPORT_ADDED);

        startAndRun(reportAdded);

        final Measurement measurement = last();
        // The measurement is named after the configured report type, and its metadata carries the
        // package and the report text.
        assertEquals("DataJvm", measurement.getMeasurementName());
        assertEquals("com.example.crashy", measurement.getMetadata().get("packageName"));
        assertTrue(measurement.getMetadata().get("report").contains("IllegalStateException: boom"));
    }

    @Test
    public void theAppsOwnCrashIsSavedAndSentAsALegacyCrash() throws Exception {
        // Called directly on the test thread, the handler saves the crash report that the service
        // run below reads and sends.
        new GlobalExceptionHandler(null, app).uncaughtException(Thread.currentThread(),
                new IllegalArgumentException("own crash"));

        // The config travels in the intent as a JSON string; the SelfCaught type makes the service
        // send the saved report.
        final Intent intent = new Intent(app, CrashReportService.class)
                .setAction(CrashReportService.ACTION_REPORT_ADDED)
                .putExtra(CrashReportService.JSON_CONFIG_KEY, new JSONObject().put("reportTypes", "SelfCaught").toString());
        startAndRun(intent);

        final Measurement measurement = last();
        // A crash of the app itself is sent under the name legacyCrash rather than under its
        // report type, with the app's own package in the metadata.
        assertEquals("legacyCrash", measurement.getMeasurementName());
        assertEquals(app.getPackageName(), measurement.getMetadata().get("packageName"));
        assertTrue(measurement.getMetadata().get("report").contains("own crash"));
    }
}
