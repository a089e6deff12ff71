/*
 * Opens the upload settings screen, follows its storage link into a second activity, and waits for
 * the plan text that is built from the server's usage reply. It then checks that the upgrade
 * button launches a view intent. Robolectric only records started activities, so each hop is
 * rebuilt by hand from the recorded intent.
 */
package com.amazon.clouddrive.library.display;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.amazon.clouddrive.library.CloudDriveTestSupport;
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
public class ManageStorageScreenTest {

    private CloudDriveServer server;

    @Before
    public void setUp() throws Exception {
        server = CloudDriveTestSupport.startServer(true);
        // The L suffix keeps the product in long arithmetic. 100 * 1024 * 1024 * 1024 is
        // 107374182400, which would overflow an int. The screen is expected to show this quota as
        // "100 GB plan".
        server.setQuotaBytes(100L * 1024 * 1024 * 1024);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void viewStorageLinkOpensThePlanAndUsageFromTheServiceAndUpgradeOpensTheStoragePage() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CloudDriveFragmentActivity.class);
        intent.putExtra(CloudDriveFragmentActivity.CLOUD_DRIVE_FRAGMENT_TYPE, CloudDriveFragmentActivity.FRAGMENT_UPLOAD_SETTINGS);
        CloudDriveFragmentActivity settings = Robolectric.buildActivity(CloudDriveFragmentActivity.class, intent).setup().get();
        // The click only records a start request. The target activity is built on the next line
        // from that recorded intent.
        settings.findViewById(R.id.storage_details_message).performClick();
        final CloudDriveFragmentActivity activity = Robolectric.buildActivity(CloudDriveFragmentActivity.class,
                shadowOf(settings).getNextStartedActivity()).setup().get();

        // The usage is fetched without blocking the click, so the text is polled for up to 20000
        // ms rather than read once.
        CloudDriveTestSupport.waitFor("the plan from the service", 20000, () -> "100 GB plan".equals(
                ((TextView) activity.findViewById(R.id.storage_available_details)).getText().toString()));
        // The path holds the literal CUSTOMER_ID segment, which is the customer id the library
        // sends to the server in this setup.
        assertTrue(server.getRequests().contains("GET /photos/api/account/usage/CUSTOMER_ID/"));

        activity.findViewById(R.id.upgrade_storage_button).performClick();
        // The upgrade click must start exactly one activity, with ACTION_VIEW and the fixed
        // storage page address as its data.
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals("https://www.amazon.com/gp/drive/mobile-storage?deviceType=android", opened.getDataString());
    }
}
