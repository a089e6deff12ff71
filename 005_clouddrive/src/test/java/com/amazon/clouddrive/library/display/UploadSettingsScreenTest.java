/*
 * Covers the first run of the upload settings screen and a failed account status check. Both start
 * from a server that is not set up. In the first test the OK button must acknowledge auto save,
 * sign in, start the auto upload service and lead the server to set up the account. In the second,
 * prefs seeded as already acknowledged are rolled back when the server's status call fails.
 */
package com.amazon.clouddrive.library.display;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.amazon.clouddrive.library.CloudDriveLibrary;
import com.amazon.clouddrive.library.CloudDrivePreferencesManager;
import com.amazon.clouddrive.library.CloudDriveTestSupport;
import com.amazon.clouddrive.library.service.AutoUploadServiceProxy;
import com.amazon.clouddrive.standin.CloudDriveServer;
import com.amazon.clouddrive.uploadlibrary.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class UploadSettingsScreenTest {

    private CloudDriveServer server;

    @Before
    public void setUp() throws Exception {
        // Started with false, so the account set-up checked at the end of the first test has to be
        // done by the OK click.
        server = CloudDriveTestSupport.startServer(false);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void firstRunSplashOkAcknowledgesSignsInAndStartsAutoUpload() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CloudDriveFragmentActivity.class);
        intent.putExtra(CloudDriveFragmentActivity.CLOUD_DRIVE_FRAGMENT_TYPE, CloudDriveFragmentActivity.FRAGMENT_UPLOAD_SETTINGS);
        final CloudDriveFragmentActivity activity = Robolectric.buildActivity(CloudDriveFragmentActivity.class, intent)
                .setup().get();
        // Runs work the activity posted to the main looper during setup. Without it the splash
        // could still be in its initial visibility when it is read.
        shadowOf(android.os.Looper.getMainLooper()).idle();

        View splash = activity.findViewById(R.id.auto_save_splash_layout);
        assertEquals(View.VISIBLE, splash.getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.auto_save_settings_layout).getVisibility());

        // The click runs synchronously on the test thread, so the layout and preference changes
        // can be asserted right after it.
        activity.findViewById(R.id.auto_save_ok_button).performClick();

        assertEquals(View.GONE, splash.getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.auto_save_settings_layout).getVisibility());
        assertTrue(CloudDriveLibrary.getInstance().getCloudDrivePreferencesManager().isAutoSaveAcknowledged());
        assertEquals(CloudDriveTestSupport.ACCOUNT,
                CloudDriveLibrary.getInstance().getCloudDrivePreferencesManager().getSignInAccount());
        // Other services may have been started before the auto upload one. The loop drains the
        // queue until it finds that service or reaches null.
        Intent started = shadowOf(activity).getNextStartedService();
        while (started != null && !AutoUploadServiceProxy.class.getName().equals(started.getComponent().getClassName())) {
            started = shadowOf(activity).getNextStartedService();
        }
        // A null here means the queue ran out without the auto upload service ever being started.
        assertTrue("auto upload service started", started != null);
        // The server is set up asynchronously, after the click, so it is polled for up to 20000
        // ms.
        CloudDriveTestSupport.waitFor("the account set-up on the service", 20000, () -> server.isAccountSetUp());
    }

    @Test
    public void badAccountStatusLeavesAutoSaveOff() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // The prefs file and keys are written directly, and commit() finishes before the activity
        // reads them. The screen therefore opens as if the account had already signed in and
        // acknowledged auto save.
        context.getSharedPreferences("CDUploadLibSharedPrefs", Context.MODE_PRIVATE).edit()
                .putString("signin_id", CloudDriveTestSupport.ACCOUNT).putBoolean("ack_auto_save", true).commit();
        // Only the next request fails, with status 400 and the given error code. The status check
        // is expected to be that request.
        server.failNextRequest(400, "InvalidParameter");
        Intent intent = new Intent(context, CloudDriveFragmentActivity.class);
        intent.putExtra(CloudDriveFragmentActivity.CLOUD_DRIVE_FRAGMENT_TYPE, CloudDriveFragmentActivity.FRAGMENT_UPLOAD_SETTINGS);
        Robolectric.buildActivity(CloudDriveFragmentActivity.class, intent).setup();

        // The failed status is handled in the background, so the test waits until the
        // acknowledgement has been cleared.
        CloudDriveTestSupport.waitFor("the account status failure", 20000,
                () -> !CloudDriveLibrary.getInstance().getCloudDrivePreferencesManager().isAutoSaveAcknowledged());
        // isAutoSaveEnabled is read through its static, context-based form, so the check reads the
        // stored state rather than the instance in the library.
        assertFalse(CloudDrivePreferencesManager.isAutoSaveEnabled(context));
    }
}
