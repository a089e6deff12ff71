/*
 * Builds a fresh environment for each Robolectric test. start() first clears three static
 * singletons and the wizard's static test flag by reflection, then sets a current User. It creates
 * a device server with two named networks and a registration server built on that device, and
 * binds both to fixed local ports, retrying while a port is still held. stop() shuts both servers
 * and clears the user, so every start() needs a matching stop(), as the tests' @Before and @After
 * give. idleUntil lets a test wait for work posted to the main looper.
 */
package com.amazon.mShop.dash;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.amazon.mShop.dash.logging.DashSetupLogger;
import com.amazon.mShop.dash.metrics.DashDcmMetricsLogger;
import com.amazon.mShop.dash.wifi.DashWifiManagerImpl;
import com.amazon.mShop.model.auth.User;

import java.io.IOException;
import java.lang.reflect.Field;
import java.net.BindException;
import java.util.concurrent.Callable;

import standin.dash.MobileIngressServer;
import standin.dash.SetupDeviceServer;

/**
 * Test fixture: the device and registration service stand-ins on the ports the code names, and
 * the part's singletons cleared, since they outlive a test inside Robolectric.
 */
public class DashTestSupport {
    /**
     * The device port stays package-private, while the ingress port is public because
     * DashSetupLoggerTest, in another package, binds the ingress server to it again after stopping
     * it.
     */
    static final int DEVICE_PORT = 7800;
    public static final int INGRESS_PORT = 7801;

    /**
     * These fields are package-private so tests in this package, such as
     * RioMobileIngressProxyTest, can read them directly; tests in other packages go through
     * ingress().
     */
    SetupDeviceServer device;
    MobileIngressServer ingress;

    public MobileIngressServer ingress() {
        return ingress;
    }

    public void start() throws Exception {
        reset(DashSetupLogger.class, "INSTANCE");
        reset(DashWifiManagerImpl.class, "sInstance");
        reset(DashDcmMetricsLogger.class, "mInstance");
        // The flag is static, and RioMobileIngressProxyTest switches it on, so without this reset
        // it would carry into the next test in the same process.
        testMode(false);
        User.setUser(new User(false));
        // The device must exist before the registration server, which is built on it; it is also
        // bound to its port first.
        device = new SetupDeviceServer("DEVICE-0001");
        device.addNetwork("Home Net", "WPA2", -55);
        device.addNetwork("Cafe", null, -80);
        // The registration server is given the device server. In RioMobileIngressProxyTest, the
        // registration status turns true only after both the token and the network have reached
        // the device.
        ingress = new MobileIngressServer(device, "http://help-test.example/dash/ftue");
        startDevice();
        startOn(INGRESS_PORT, new Server() {
            @Override
            public void start(int port) throws IOException {
                ingress.start(port);
            }
        });
    }

    void startDevice() throws Exception {
        startOn(DEVICE_PORT, new Server() {
            @Override
            public void start(int port) throws IOException {
                device.start(port);
            }
        });
    }

    private interface Server {
        void start(int port) throws IOException;
    }

    /** A fixed port may still be held by a run that just ended: waits up to 10 s for it. */
    private static void startOn(int port, Server server) throws Exception {
        // Each failed bind waits 100 ms, and the 101st BindException is rethrown, which gives
        // about 10 s in all. An IOException that is not a BindException is not caught, so it ends
        // the loop at once.
        for (int i = 0; ; i++) {
            try {
                server.start(port);
                return;
            } catch (BindException e) {
                if (i == 100) {
                    throw e;
                }
                Thread.sleep(100);
            }
        }
    }

    /** Test mode, as the wizard sets it from its test field. */
    void testMode(boolean on) throws Exception {
        Field testMode = DashSetupActivity.class.getDeclaredField("inTestMode");
        testMode.setAccessible(true);
        // The field is static, so set takes a null receiver.
        testMode.set(null, on);
    }

    public void stop() {
        device.stop();
        ingress.stop();
        User.setUser(null);
    }

    /**
     * The field must be static, because set(null, null) has no instance to write to; this nulls a
     * private singleton field so that its owner builds a new one.
     */
    private static void reset(Class<?> type, String field) throws Exception {
        Field f = type.getDeclaredField(field);
        f.setAccessible(true);
        f.set(null, null);
    }

    /** Runs the main looper until the condition holds, for at most 20 seconds. */
    public static void idleUntil(Callable<Boolean> condition) throws Exception {
        // 400 rounds with a 50 ms sleep give the 20 s limit, plus the time spent idling. The
        // condition is checked right after each idle, so once it holds the method returns without
        // sleeping again.
        for (int i = 0; i < 400; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            Thread.sleep(50);
        }
        // fail throws an AssertionError, so the calling test stops here.
        fail("condition not met in time");
    }
}
