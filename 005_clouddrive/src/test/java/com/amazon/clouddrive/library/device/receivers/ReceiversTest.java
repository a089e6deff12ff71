/*
 * Exercises the manifest broadcast receivers by calling onReceive directly with hand-built
 * intents. The test then checks what each receiver leaves behind: a service queued on the
 * application shadow, an alarm, a stored timestamp or a preference flag. Started services are read
 * from one shared queue, so the steps must run and be checked in order. A local server is running
 * for the whole test and is stopped after it.
 */
package com.amazon.clouddrive.library.device.receivers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.amazon.clouddrive.library.CloudDriveLibrary;
import com.amazon.clouddrive.library.CloudDriveTestSupport;
import com.amazon.clouddrive.library.utils.ConfigDB;
import com.amazon.clouddrive.library.service.AutoUploadServiceProxy;
import com.amazon.clouddrive.library.service.UploadServiceProxy;
import com.amazon.clouddrive.standin.CloudDriveServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(RobolectricTestRunner.class)
public class ReceiversTest {

    private CloudDriveServer server;
    private Context context;

    @Before
    public void setUp() throws Exception {
        // Each test gets a fresh server, and tearDown stops it again so that no port or state
        // leaks into the next test.
        server = CloudDriveTestSupport.startServer(true);
        context = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Each call removes one intent from the application's started-service queue. A receiver that
     * started an extra service would shift every later assertion by one.
     */
    private Intent nextStartedService() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
    }

    @Test
    public void manifestReceiversStartTheirServicesAndArmTheAlarm() {
        // Camera: a new picture starts the auto upload scan.
        new CameraActionReceiverProxy().onReceive(context, new Intent("android.hardware.action.NEW_PICTURE"));
        // The camera receiver must have queued exactly one start first, or this intent would
        // belong to an earlier receiver.
        Intent started = nextStartedService();
        assertEquals(AutoUploadServiceProxy.class.getName(), started.getComponent().getClassName());

        // Alarm: the repeating alarm starts the scan too.
        new AutoUploadReceiverProxy().onReceive(context, new Intent("auto_upload_alarm_action"));
        assertEquals(AutoUploadServiceProxy.class.getName(), nextStartedService().getComponent().getClassName());

        // Power connected re-arms the repeating alarm.
        new AutoUploadReceiverProxy().onReceive(context, new Intent("android.intent.action.ACTION_POWER_CONNECTED"));
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // Only the existence of a scheduled alarm is checked. Its interval and trigger time are
        // not asserted.
        assertNotNull(shadowOf(alarmManager).getNextScheduledAlarm());

        // Connectivity back: uploads resume.
        Intent connected = new Intent(ConnectivityManager.CONNECTIVITY_ACTION);
        // The network info says Wi-Fi, CONNECTED in both its detailed and its simple state, and
        // available. These are the conditions under which the receiver is expected to resume
        // uploads.
        connected.putExtra(ConnectivityManager.EXTRA_NETWORK_INFO, ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        new ConnectivityReceiverProxy().onReceive(context, connected);
        Intent resume = nextStartedService();
        assertEquals(UploadServiceProxy.class.getName(), resume.getComponent().getClassName());
        // The resume request travels as the "operation" extra on the upload service intent, not as
        // a separate action.
        assertEquals("resume_uploads", resume.getStringExtra("operation"));

        // Media change: the alarm is armed and the time of the change is kept.
        long before = System.currentTimeMillis();
        new ExternalMediaChangeReceiverProxy().onReceive(context, new Intent(Intent.ACTION_MEDIA_SCANNER_FINISHED));
        // The config value is stored as a string. parseLong throws, and fails the test, if the
        // receiver stored nothing or stored a non-number.
        long kept = Long.parseLong(CloudDriveLibrary.getInstance().getConfigDB()
                .getValue(ConfigDB.KeySet.LAST_MEDIA_CHANGE_NOTIFICATION_TIMESTAMP));
        assertTrue(kept >= before);

        // Locale change into another sign-in pool pauses uploads; back into the same pool resumes.
        CloudDriveLibrary.getInstance().getCloudDrivePreferencesManager().setCloudDriveLocale("ja_JP");
        new MShopCountryUpdateReceiverProxy().onReceive(context, new Intent(Intent.ACTION_LOCALE_CHANGED));
        assertTrue(CloudDriveLibrary.getInstance().getCloudDrivePreferencesManager().getAutoSavePausedLocale());
        CloudDriveLibrary.getInstance().getCloudDrivePreferencesManager().setCloudDriveLocale("en_US");
        new MShopCountryUpdateReceiverProxy().onReceive(context, new Intent(Intent.ACTION_LOCALE_CHANGED));
        assertFalse(CloudDriveLibrary.getInstance().getCloudDrivePreferencesManager().getAutoSavePausedLocale());
    }

    @Test
    public void cameraReceiverIsOffWhileLocalePausedAndOnAgainAfter() {
        ComponentName camera = new ComponentName(context, CameraActionReceiverProxy.class);
        // The library is initialized explicitly here, before the preferences manager is fetched.
        CloudDriveLibrary.initialize(context);
        CloudDriveLibrary.getInstance().getCloudDrivePreferencesManager().setCloudDriveLocale("ja_JP");
        new MShopCountryUpdateReceiverProxy().onReceive(context, new Intent(Intent.ACTION_LOCALE_CHANGED));
        // Pausing for the locale turns the camera receiver component off through the package
        // manager. Resuming turns it on again, so the enabled state follows the paused flag.
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                context.getPackageManager().getComponentEnabledSetting(camera));
        CloudDriveLibrary.getInstance().getCloudDrivePreferencesManager().setCloudDriveLocale("en_US");
        new MShopCountryUpdateReceiverProxy().onReceive(context, new Intent(Intent.ACTION_LOCALE_CHANGED));
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
                context.getPackageManager().getComponentEnabledSetting(camera));
    }
}
