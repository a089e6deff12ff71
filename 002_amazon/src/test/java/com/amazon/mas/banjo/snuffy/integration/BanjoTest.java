/*
 * Has two tests. The first runs BanjoStartUp and then sends the status-refreshed broadcast, each
 * time with the stored status forced on first. Each time it expects the status to be switched off
 * and the menu update count to go up by exactly one. The second asks BanjoCommonModule for its
 * default policy under a debug and then a release build detector, with the debug system property
 * set. It then writes the last pause time to the shared prefs. Menu updates are counted from a
 * value read at the start, so updates made by earlier tests don't affect the check.
 */
package com.amazon.mas.banjo.snuffy.integration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.amazon.banjo.common.BanjoCommonModule;
import com.amazon.banjo.common.BanjoPolicy;
import com.amazon.banjo.common.BanjoSharedPrefs;
import com.amazon.mShop.util.BanjoUtils;
import com.amazon.mas.client.BuildDetector;
import com.amazon.mas.client.BuildType;
import com.amazon.mas.client.MASClientApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowSystemProperties;

/**
 * Banjo: the start-up and the policy-update receiver store the status the feature config gives
 * and refresh the menu only on a change; the module picks the debug policy only on a debug build
 * with the debug property set; the shared prefs keep the last pause time.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MASClientApplication.class)
public class BanjoTest {

    @Test
    public void startUpAndPolicyUpdateStoreTheConfiguredStatus() {
        final Context app = RuntimeEnvironment.getApplication();
        // Forcing the stored status on first turns the configured off status into a change, and
        // only a change raises the menu update count.
        BanjoUtils.setIsBanjoEnabled(true);
        final int updates = BanjoUtils.getMenuUpdateCount();

        // The feature config does not allow banjo: the stored status is switched off once.
        new BanjoStartUp().run();
        assertFalse(BanjoUtils.isBanjoEnabled());
        assertEquals(updates + 1, BanjoUtils.getMenuUpdateCount());

        // A status refresh that finds another stored status stores the configured one again.
        BanjoUtils.setIsBanjoEnabled(true);
        // setPackage limits the broadcast to the app's own receivers. Setting the status on again
        // just before makes the refresh see a status that differs from the configured one.
        app.sendBroadcast(new Intent("com.amazon.venezia.common.banjo.BANJO_STATUS_REFRESHED").setPackage(app.getPackageName()));
        // The receiver runs on the main looper, so the looper is idled before the status and count
        // are read.
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertFalse(BanjoUtils.isBanjoEnabled());
        assertEquals(updates + 2, BanjoUtils.getMenuUpdateCount());
    }

    @Test
    public void debugPolicyOnlyOnDebugBuildWithTheProperty() {
        final BanjoCommonModule module = new BanjoCommonModule();
        // The property is set for both policy calls, so the build type the detector reports is the
        // only input that differs between them.
        ShadowSystemProperties.override("mas.banjo.debug", "true");
        // Both calls pass the no-support UI and global configs and null as the last argument. So
        // the debug result supporting Banjo and the release result not supporting it rest on the
        // build type alone.
        final BanjoPolicy debug = module.provideDefaultBanjoPolicy(build(BuildType.DEBUG),
                module.provideNoSupportUIConfig(), module.provideNoSupportGlobalConfig(), null);
        assertTrue(debug.supportsBanjo());
        final BanjoPolicy release = module.provideDefaultBanjoPolicy(build(BuildType.RELEASE),
                module.provideNoSupportUIConfig(), module.provideNoSupportGlobalConfig(), null);
        assertFalse(release.supportsBanjo());

        final Context app = RuntimeEnvironment.getApplication();
        // values()[0] picks whichever commit style is declared first. The test only checks that
        // something was written.
        BanjoSharedPrefs.setLastPauseEventTime(app, BanjoSharedPrefs.CommitStyle.values()[0]);
        // A non-empty prefs map shows that the pause time was stored. The stored value itself is
        // not checked.
        assertTrue(BanjoSharedPrefs.get(app).getAll().size() > 0);
    }

    /**
     * Returns a detector that reports the given type on every call, so the module can be asked
     * about a chosen build type.
     */
    private static BuildDetector build(final BuildType type) {
        return new BuildDetector() {
            @Override
            public BuildType getBuildType() {
                return type;
            }
        };
    }
}
