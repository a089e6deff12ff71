/*
 * Checks AppLockerBridge, which answers JSON commands from a page by loading a javascript: URL
 * that calls the named callback. A locker row for ASIN B051 is inserted first. A lookup by its
 * package name must answer with that ASIN and "success". A customer query without a customerId
 * must answer with the error text. awaitScript polls the WebView's last loaded URL, since the
 * answer is not there at once.
 */
package com.amazon.mas.client.bridge;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.ContentValues;
import android.os.Looper;
import android.webkit.WebView;

import com.amazon.mas.client.locker.LockerContract;
import com.amazon.venezia.wrapper.WebViewWrapper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

/**
 * The locker's JavaScript bridge: a page command is answered through the page's callback with the
 * locker's rows, and a command missing what it needs with the error.
 */
@RunWith(RobolectricTestRunner.class)
public class AppLockerBridgeTest {

    @Test
    public void pageCommandsAreAnsweredFromTheLocker() throws Exception {
        final Application app = RuntimeEnvironment.getApplication();
        final ContentValues row = new ContentValues();
        row.put(LockerContract.Apps.ASIN.toString(), "B051");
        row.put(LockerContract.Apps.PACKAGE_NAME.toString(), "com.example.bridge");
        row.put(LockerContract.Apps.APP_NAME.toString(), "Bridge App");
        // The row is not installed; the lookup by package name must still find it.
        row.put(LockerContract.Apps.IS_INSTALLED.toString(), 0);
        row.put(LockerContract.Apps.MODIFIED_DATE.toString(), 1L);
        app.getContentResolver().insert(LockerContract.Apps.getContentUri(app), row);
        final WebView page = new WebView(app);
        // The bridge writes its answers into this WebView through the wrapper, and the test reads
        // them back from its shadow.
        final AppLockerBridge bridge = new AppLockerBridge(app, new WebViewWrapper(page));

        // The command names the callback "found"; the answer is expected as a load of
        // "javascript:found(...)".
        bridge.getAppsByIdentifier("{\"callback\": \"found\", \"parameters\": {\"packageName\": \"com.example.bridge\"}}");
        final String found = awaitScript(page, null);
        assertTrue(found, found.startsWith("javascript:found(") && found.contains("B051") && found.contains("success"));

        bridge.getAppsForCustomer("{\"callback\": \"apps\", \"parameters\": {\"limit\": 5}}");
        // Passing the first answer as previous waits for a new URL instead of returning the old
        // one.
        final String refused = awaitScript(page, found);
        // The parameters hold only limit 5 with no customerId, so the answer carries the
        // null-customerId error.
        assertTrue(refused, refused.startsWith("javascript:apps(") && refused.contains("customerId cannot be null"));
    }

    /**
     * Tries 100 times, idling the main looper and then sleeping 20 ms each time, so it waits about
     * two seconds in all. It returns the first last-loaded URL that is non-null and differs from
     * previous. After the loop it only asserts that some URL was loaded.
     */
    private static String awaitScript(WebView page, String previous) throws InterruptedException {
        String url = null;
        for (int i = 0; i < 100; i++) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            url = Shadows.shadowOf(page).getLastLoadedUrl();
            if (url != null && !url.equals(previous)) {
                return url;
            }
            Thread.sleep(20);
        }
        assertNotNull(url);
        return url;
    }
}
