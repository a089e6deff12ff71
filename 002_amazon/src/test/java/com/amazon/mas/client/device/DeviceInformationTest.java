/*
 * Checks that the DeviceInspector from the Dagger graph builds the device-info map from the
 * hardware and software evaluators. It asserts model and API level from Build, a maximum APK
 * format of "1", and more than ten entries in all.
 */
package com.amazon.mas.client.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Build;

import com.amazon.android.dagger.DaggerAndroid;
import com.amazon.mas.client.ServiceInjectsApplication;
import com.amazon.mas.client.TestDevice;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Device information: the inspector that the graph gives builds the device-info map from the
 * hardware and software evaluators.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ServiceInjectsApplication.class)
public class DeviceInformationTest {

    @Test
    public void theInspectorBuildsTheDeviceInfoMap() {
        TestDevice.installSignedApp();
        // The inspector comes from the graph that ServiceInjectsApplication sets up, so its
        // evaluators are injected as at run time.
        final DeviceInspector inspector = DaggerAndroid.getObjectGraph().get(DeviceInspector.class);

        final Map<String, String> info = inspector.getDeviceInfo();

        assertEquals(Build.MODEL, info.get("model"));
        assertEquals(String.valueOf(Build.VERSION.SDK_INT), info.get("APILevel"));
        assertEquals("1", info.get("max_supported_apk_format"));
        // More than ten keys shows that both evaluator groups added their entries, not just the
        // few checked above.
        assertTrue(info.size() > 10);
    }
}
