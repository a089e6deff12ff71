package com.amazon.mas.client.serviceconfig;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertEquals;

import android.content.Intent;

import org.robolectric.RuntimeEnvironment;

import com.amazon.android.dagger.DaggerAndroid;
import com.amazon.mas.client.http.cache.DiskCacheCleanService;
import com.amazon.mas.client.MASClientApplication;
import com.amazon.mas.client.TestDevice;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = MASClientApplication.class)
/**
 * The part starts in its host: the application builds the graph that a component injects itself from.
 */
public class ApplicationStartTest {

    @Test
    public void startBuildsTheGraphThatComponentsInjectFrom() {
        final MASClientApplication app = (MASClientApplication) RuntimeEnvironment.getApplication();
        assertNotNull(DaggerAndroid.getObjectGraph());
        TestDevice.installSignedApp();

        final ServiceConfigService service = new ServiceConfigService();
        DaggerAndroid.inject(service);
        assertNotNull(service.locator);
        assertNotNull(service.client);
        assertNotNull(service.secureBroadcastManager);
        assertNotNull(service.summaryProvider);

        final Intent started = Shadows.shadowOf(app).getNextStartedService();
        assertEquals(DiskCacheCleanService.class.getName(), started.getComponent().getClassName());
        assertEquals("com.amazon.mas.client.application.SCHEDULE_ALARMS", started.getAction());
    }
}
