/*
 * Walks IdentityManager through a refused sign-in, a real one, a different device account and a
 * sign-out. At each step the test reads signedIn and the preferences. Sign-in depends on auto save
 * having been acknowledged first, and account set-up finishes on the server asynchronously after
 * it.
 */
package com.amazon.clouddrive.library.identity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.amazon.clouddrive.library.CloudDriveLibrary;
import com.amazon.clouddrive.library.CloudDrivePreferencesManager;
import com.amazon.clouddrive.library.CloudDriveTestSupport;
import com.amazon.clouddrive.standin.CloudDriveServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class IdentityManagerTest {

    private CloudDriveServer server;

    @Before
    public void setUp() throws Exception {
        server = CloudDriveTestSupport.startServer(false);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void signInSetsUpTheAccountAndSignOutForgetsIt() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        CloudDriveLibrary.initialize(context);
        IdentityManager identity = CloudDriveLibrary.getInstance().getIdentityManager();
        CloudDrivePreferencesManager prefs = CloudDriveLibrary.getInstance().getCloudDrivePreferencesManager();

        // This first call happens before the acknowledgement is set, so it must leave the user
        // signed out.
        identity.signIn();
        assertFalse("no sign-in before auto save is acknowledged", identity.signedIn());

        prefs.setAutoSaveAcknowledged(true);
        identity.signIn();
        assertTrue(identity.signedIn());
        // signedIn turns true at once, but the account set-up finishes later. The test polls for
        // up to 20000 ms before checking the server.
        CloudDriveTestSupport.waitFor("the account set-up", 20000, () -> prefs.isAccountSetupFinished());
        assertTrue(server.isAccountSetUp());

        // Once another account is registered on the device, signedIn is false for the stored
        // account. The check follows the device's account, not only the prefs.
        CloudDriveTestSupport.registerDeviceAccount("other@example.test");
        assertFalse("another device account is not signed in", identity.signedIn());

        // Sign-out clears the stored account and customer id to empty strings, not null.
        identity.signOut();
        assertEquals("", prefs.getSignInAccount());
        assertEquals("", prefs.getCustomerId());
    }
}
