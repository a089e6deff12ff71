/*
 * Provides helpers for the locker, install and purchase tests. signIn calls signOut before
 * TestDevice.signIn, so each test starts with only the account it adds. waitUntil works like
 * Await.until but polls every 20 ms and throws an AssertionError itself. lockerItem and metadata
 * build JSON in the shapes of the getLocker and getContentMetadata answers, with fields derived
 * from the asin so that several items stay distinct.
 */
package com.amazon.mas.client;

import android.os.Looper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.robolectric.Shadows;

/**
 * Shared by the tests of the locker, install and purchase jobs: a bounded wait for work done on a
 * service's own thread, and locker items as the device service gives them.
 */
public final class LockerTestSupport {

    /**
     * The check that waitUntil polls. If it throws, the wait ends and the exception reaches the
     * caller.
     */
    public interface Condition {
        boolean holds() throws Exception;
    }

    private LockerTestSupport() {
    }

    /**
     * Signs the customer in on the device (as TestDevice does). The sign-in stand-in keeps its
     * accounts across tests, so any earlier account is signed out first.
     */
    public static String signIn(final standin.deviceservice.DeviceServiceStandIn deviceService, final String login)
            throws Exception {
        signOut();
        return com.amazon.mas.client.TestDevice.signIn(deviceService, login);
    }

    /** Signs every account out again, since the sign-in stand-in keeps its accounts across tests. */
    public static void signOut() {
        new com.amazon.identity.auth.device.api.MAPAccountManager(org.robolectric.RuntimeEnvironment.getApplication())
                .deregisterDevice(null);
    }

    /** Idles the main looper until the condition holds; fails after ten seconds. */
    public static void waitUntil(final Condition condition) throws Exception {
        // The deadline is ten seconds from the first check. A condition that never holds fails
        // after at most ten seconds plus one poll.
        final long end = System.currentTimeMillis() + 10000;
        while (!condition.holds()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not met within 10 s");
            }
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        // One more idle after success runs the callbacks posted by the finished work before the
        // caller's assertions.
        Shadows.shadowOf(Looper.getMainLooper()).idle();
    }

    /** A locker item for an app, as the getLocker operation answers it. */
    public static JSONObject lockerItem(final String asin, final String packageName, final String name,
            final String contentId, final String version) throws JSONException {
        // Every value is a string, including the flags and the purchase time. The icon and image
        // URLs point at loopback and end with the asin, so each item gets its own URLs. origins
        // holds one PURCHASE origin whose id is "o-" plus the asin. For example, asin B1 gives
        // origin id o-B1.
        return new JSONObject()
                .put("asin", asin)
                .put("packageName", packageName)
                .put("applicationName", name)
                .put("applicationNamePronunciation", name)
                .put("isCompatible", "true")
                .put("latestContentId", contentId)
                .put("latestVersion", version)
                .put("contentType", "App")
                .put("deliveryType", "Native")
                .put("iconUrl", "http://127.0.0.1/icon/" + asin)
                .put("mainProductImageUrl", "http://127.0.0.1/image/" + asin)
                .put("purchaseDate", "1700000000000")
                .put("state", "AVAILABLE")
                .put("role", "OWNER")
                .put("origins", new JSONArray().put(new JSONObject().put("originId", "o-" + asin).put("originType", "PURCHASE")));
    }

    /** Content metadata of one content id, as the getContentMetadata operation answers it. */
    public static JSONObject metadata(final String asin, final String packageName, final String version)
            throws JSONException {
        // Unlike lockerItem, each value is wrapped in a one-element array and the keys use
        // underscores. The signature is "sig-" plus the asin, and the DRM mode is always NONE.
        return new JSONObject()
                .put("asin", new JSONArray().put(asin))
                .put("package_name", new JSONArray().put(packageName))
                .put("product_version", new JSONArray().put(version))
                .put("kiwi_version", new JSONArray().put("2"))
                .put("signature", new JSONArray().put("sig-" + asin))
                .put("drm_mode", new JSONArray().put("NONE"));
    }
}
