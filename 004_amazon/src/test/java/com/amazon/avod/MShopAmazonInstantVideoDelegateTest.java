/*
 * Robolectric test that starts the video delegate singleton once with the application context,
 * then checks what it reports: that it is initialized, an empty start-up hook set, an "aiv" folder
 * under the files directory, the ASIN a system property switches, the client version, the feature
 * flags, and the recommendations and their lifetime. It also makes the refresh calls and runs the
 * runtime check. It ends with a second initialize being refused with IllegalStateException, so
 * initialize comes once, before the calls that follow it.
 */
package com.amazon.avod;

import android.app.Activity;
import android.content.Context;

import com.amazon.avod.identity.Identity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

@RunWith(RobolectricTestRunner.class)
public class MShopAmazonInstantVideoDelegateTest {

    @Test
    public void hostStartsVideoAndUsesIt() {
        // The host call, as the README shows it.
        final Context applicationContext = RuntimeEnvironment.getApplication();
        final MShopAmazonInstantVideoDelegate video = MShopAmazonInstantVideoDelegate.getInstance();
        video.initialize(applicationContext);

        assertTrue(video.isInitialized());
        // The Dagger graph filled the start-up hooks (none are contributed here).
        assertTrue(video.mOnAppInitializationsSet.isEmpty());
        // Storage was set up on the platform storage before the start-up was released.
        assertTrue(new File(applicationContext.getFilesDir(), "aiv").isDirectory());
        assertEquals("PIV_ASIN", video.getPivAsin());
        // Setting aiv.beta to "true" makes getPivAsin return the beta ASIN; the finally block
        // clears it so the property cannot leak into later tests.
        System.setProperty("aiv.beta", "true");
        try {
            assertEquals("PIV_BETA_ASIN", video.getPivAsin());
        } finally {
            System.clearProperty("aiv.beta");
        }
        assertEquals("1.0-1", Identity.getInstance().getDeviceProperties().getATVClientVersion());
        assertFalse(video.isCompanionAppSupported());
        assertTrue(video.isPlaybackSupported());
        assertTrue(video.getGroverRecommendations().isEmpty());
        // The lifetime is 24 hours, that is 86,400,000 milliseconds.
        assertEquals(TimeUnit.HOURS.toMillis(24), video.getGroverRecommendationsTTLMillis());
        video.forceRefreshAccount();
        video.refreshUserData();

        // SDK 35 runs ART, where no warning is due: the play task runs at once.
        final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final AtomicBoolean played = new AtomicBoolean();
        // The flag is read right after the call, so the assertion holds only if the task ran on
        // this thread before verifyAndroidRuntime returned.
        video.verifyAndroidRuntime(activity, new Runnable() {
            @Override
            public void run() {
                played.set(true);
            }
        });
        assertTrue(played.get());

        // Only one start is allowed.
        try {
            video.initialize(applicationContext);
            fail("second initialize");
        } catch (final IllegalStateException expected) {
            // expected
        }
    }
}
