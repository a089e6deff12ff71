/*
 * Drives CloudDriveUploadView's sign-in callbacks directly, inside a real fragment activity. The
 * test checks which of the splash and settings layouts shows and what the preferences record. The
 * server starts with false, so the account is not yet set up, and only the success path writes the
 * acknowledgement and the account.
 */
package com.amazon.clouddrive.library.display;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.amazon.clouddrive.library.CloudDriveLibrary;
import com.amazon.clouddrive.library.CloudDrivePreferencesManager;
import com.amazon.clouddrive.library.CloudDriveTestSupport;
import com.amazon.clouddrive.standin.CloudDriveServer;
import com.amazon.clouddrive.uploadlibrary.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CloudDriveUploadViewTest {

    private CloudDriveServer server;

    @Before
    public void setUp() throws Exception {
        // Started with false, unlike the tests that begin with the account already usable.
        server = CloudDriveTestSupport.startServer(false);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void signInFailureShowsTheSplashAndSuccessTheSettingsThroughTheHeldUploadFragment() {
        CloudDriveFragmentActivity activity = Robolectric.buildActivity(CloudDriveFragmentActivity.class).setup().get();
        // A null attribute set is passed because the view is built in code, not inflated from
        // layout XML.
        CloudDriveUploadView view = new CloudDriveUploadView(activity, null);
        activity.setContentView(view);
        CloudDrivePreferencesManager prefs = CloudDriveLibrary.getInstance().getCloudDrivePreferencesManager();

        // Failure must leave the splash on screen and must not mark auto save acknowledged. A
        // later success call therefore starts from a clean state.
        view.onSignInFailure();
        assertEquals(View.VISIBLE, view.findViewById(R.id.auto_save_splash_layout).getVisibility());
        assertEquals(View.GONE, view.findViewById(R.id.auto_save_settings_layout).getVisibility());
        assertFalse(prefs.isAutoSaveAcknowledged());

        // Success flips both layouts, sets the acknowledgement and stores the account. The next
        // assertions expect all of this to be true as soon as the call returns, with no waiting.
        view.onSignInSuccess();
        assertEquals(View.GONE, view.findViewById(R.id.auto_save_splash_layout).getVisibility());
        assertEquals(View.VISIBLE, view.findViewById(R.id.auto_save_settings_layout).getVisibility());
        assertTrue(prefs.isAutoSaveAcknowledged());
        assertEquals(CloudDriveTestSupport.ACCOUNT, prefs.getSignInAccount());
    }
}
