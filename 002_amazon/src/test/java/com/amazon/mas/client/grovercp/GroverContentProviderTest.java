package com.amazon.mas.client.grovercp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.net.Uri;

import com.amazon.mas.client.TestApplication;
import com.amazon.mas.client.TestDevice;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import standin.deviceservice.DeviceServiceStandIn;
import standin.deviceservice.DiscoveryOperations;

/**
 * Featured-apps provider: a query is answered from the device service's ranked apps and then
 * served from the cache; an unknown path gives no cursor.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestApplication.class)
public class GroverContentProviderTest {

    @Test
    public void topPaidAppsComeFromTheDeviceServiceThenFromTheCache() throws Exception {
        final DeviceServiceStandIn deviceService = TestDevice.startDeviceService();
        try {
            TestDevice.signIn(deviceService, "grover-user");
            final DiscoveryOperations ops = DiscoveryOperations.register(deviceService);
            // B001 and B002 are in top-sellers and B003 only in movers-and-shakers, so top_paid
            // gives two rows with B001 first.
            ops.addApp("B001", "Chess", "http://127.0.0.1/chess.png", "top-sellers");
            ops.addApp("B002", "Go", "http://127.0.0.1/go.png", "top-sellers", "movers-and-shakers");
            ops.addApp("B003", "Draughts", "http://127.0.0.1/draughts.png", "movers-and-shakers");

            final Cursor cursor = query("top_paid");
            assertEquals(2, cursor.getCount());
            assertTrue(cursor.moveToFirst());
            assertEquals("B001", cursor.getString(cursor.getColumnIndex("asin")));
            assertEquals("Chess", cursor.getString(cursor.getColumnIndex("appname")));
            // top_paid rows carry the title Top Sellers rather than the list name.
            assertEquals("Top Sellers", cursor.getString(cursor.getColumnIndex("dealTitle")));
            assertEquals(1, deviceService.getRequests("getRankedAsins").size());

            final Cursor cached = query("top_paid");
            assertEquals(2, cached.getCount());
            // Still one getRankedAsins request, so the second query was answered from the cache.
            assertEquals(1, deviceService.getRequests("getRankedAsins").size());

            // A path the provider does not know returns a null cursor rather than an empty one.
            assertNull(query("unknown"));
        } finally {
            deviceService.stop();
        }
    }

    @Test
    public void eachCallerWithinTheCacheTimeReadsEveryRow() throws Exception {
        final DeviceServiceStandIn deviceService = TestDevice.startDeviceService();
        try {
            TestDevice.signIn(deviceService, "grover-twice");
            DiscoveryOperations.register(deviceService)
                    .addApp("B021", "Chess", "http://127.0.0.1/chess.png", "movers-and-shakers");

            // The first caller reads past the only row and closes its cursor.
            final Cursor first = query("move_shake");
            assertTrue(first.moveToNext());
            assertTrue(!first.moveToNext());
            first.close();

            // The cached answer must still give the second caller its row from the start, with no
            // second request to the service.
            final Cursor second = query("move_shake");
            assertTrue(second.moveToNext());
            assertEquals("B021", second.getString(second.getColumnIndex("asin")));
            assertEquals(1, deviceService.getRequests("getRankedAsins").size());
        } finally {
            deviceService.stop();
        }
    }

    /**
     * Builds the provider URI from the path; projection, selection, arguments and sort order are
     * all null.
     */
    private static Cursor query(final String path) {
        return RuntimeEnvironment.getApplication().getContentResolver()
                .query(Uri.parse("content://com.amazon.appstore-snuffy/" + path), null, null, null, null);
    }

    @Test
    public void dealsRecommendationsAndEntertainmentComeFromTheCatalogue() throws Exception {
        final DeviceServiceStandIn deviceService = TestDevice.startDeviceService();
        try {
            TestDevice.signIn(deviceService, "grover-deals");
            final DiscoveryOperations ops = DiscoveryOperations.register(deviceService);
            // B011 is in featured and b_ent, B012 only in featured, and B013 in no list.
            ops.addApp("B011", "Chess", "http://127.0.0.1/chess.png", "featured", "b_ent");
            ops.addApp("B012", "Go", "http://127.0.0.1/go.png", "featured");
            ops.addApp("B013", "Draughts", "http://127.0.0.1/draughts.png");
            // The customer owns B012, so rec_for_you lists only the two apps not owned, B011 and
            // B013, with B013 last.
            deviceService.locker.entitle("customer-grover-deals", "B012");

            final Cursor deals = query("app_deal");
            assertEquals(2, deals.getCount());
            assertTrue(deals.moveToFirst());
            assertEquals("B011", deals.getString(deals.getColumnIndex("asin")));
            // Deal rows keep the list name featured as their title.
            assertEquals("featured", deals.getString(deals.getColumnIndex("dealTitle")));

            final Cursor recommended = query("rec_for_you");
            assertEquals(2, recommended.getCount());
            recommended.moveToLast();
            assertEquals("B013", recommended.getString(recommended.getColumnIndex("asin")));
            assertEquals("Recommended For You", recommended.getString(recommended.getColumnIndex("dealTitle")));

            final Cursor entertainment = query("entertainment");
            // Only B011 is in b_ent, so entertainment has a single row, Chess.
            assertEquals(1, entertainment.getCount());
            entertainment.moveToFirst();
            assertEquals("Chess", entertainment.getString(entertainment.getColumnIndex("appname")));
        } finally {
            deviceService.stop();
        }
    }
}
