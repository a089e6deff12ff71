/*
 * Drives ViewItRequestAggregator over a history of scans and checks what reaches a
 * ViewItSlidingDrawerBrowser and the history table. setUp seeds the PISA server with a catalogue
 * product, a supplemental product with a barcode and one without, and the shopping service with
 * one ASIN product. Each test builds history wrappers with increasing dates and passes
 * startRequests the ASIN list and the scans that need a PISA lookup. It then polls the browser
 * until the expected number of results is shown.
 */
package com.amazon.mShop.search.viewit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.database.Cursor;
import android.os.Looper;

import com.a9.pisa.server.ProductLookupServer;
import com.amazon.mShop.control.ServiceController;
import com.amazon.mShop.feature.ExperimentRecorder;
import com.amazon.mShop.platform.AppPlatform;
import com.amazon.mShop.platform.Platform;
import com.amazon.rio.j2me.client.services.ServiceCall;
import com.fenberix.Loops;
import com.fenberix.PisaLoopback;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Vector;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The history refresh: one PISA lookup per history scan and one basic-products batch. */
@RunWith(RobolectricTestRunner.class)
public class ViewItRequestAggregatorTest {
    private ProductLookupServer mServer;
    private ViewItActivity mActivity;
    private ViewItDBHelper mDBHelper;

    @Before
    public void setUp() throws Exception {
        System.setProperty("a9vs.user", "viewit-user");
        System.setProperty("a9vs.secret", "viewit-secret");
        mActivity = Robolectric.buildActivity(ViewItActivity.class).setup().get();
        Platform.Factory.setInstance(new AppPlatform(mActivity));
        ExperimentRecorder.getInstance().setTreatment("Android_Scan_It_Sup_Catalog_Trigger", "T1");
        mDBHelper = new ViewItDBHelper(mActivity);

        mServer = new ProductLookupServer(mActivity.getPackageName(), "viewit-user", "viewit-secret");
        mServer.addProduct("B000000001", "Green tea", "0123456789012");
        mServer.addSupplementalProduct("SKU-5", "Farm honey", "0555555555555");
        mServer.addSupplementalProduct("SKU-7", "Corner shop jam", null);
        mServer.start();
        ServiceController.getMShopService().setFailure(null);
        ServiceController.getMShopService().addProduct("B000000003", "Oat biscuits", null);
    }

    @After
    public void tearDown() {
        mServer.stop();
    }

    /**
     * The loopback is connected only after the aggregator is built, the same order
     * ViewItLookupTest keeps after making its first controller.
     */
    private ViewItRequestAggregator aggregator(ViewItSlidingDrawerBrowser browser) {
        ViewItRequestAggregator aggregator = new ViewItRequestAggregator(browser, mDBHelper, mActivity);
        PisaLoopback.connect(mServer);
        return aggregator;
    }

    @Test
    public void refreshHandsTheHitsNewestFirstToTheBrowserAndWritesCatalogueHits() throws Exception {
        // Dates from 1000 to 4000 ms make asinItem the newest and catalogueBarcode the oldest.
        // Only asinItem has ASINs; the other three wait on a PISA lookup.
        ViewItDBResultWrapper catalogueBarcode = new ViewItDBResultWrapper("barcode:0123456789012", new Date(1000), null);
        ViewItDBResultWrapper supplementalBarcode = new ViewItDBResultWrapper("barcode:0555555555555", new Date(2000), null);
        ViewItDBResultWrapper imageMatch = new ViewItDBResultWrapper("scimage:SKU-7", new Date(3000), null);
        ViewItDBResultWrapper asinItem = new ViewItDBResultWrapper("barcode:0333333333333", new Date(4000),
                Collections.singletonList("B000000003"));
        List<ViewItDBResultWrapper> history = Arrays.asList(catalogueBarcode, supplementalBarcode, imageMatch, asinItem);
        ViewItSlidingDrawerBrowser browser = new ViewItSlidingDrawerBrowser(mActivity, history);

        // The ASIN goes to the basic-products batch and the three scans go to PISA. In every test
        // the two counts are the history size and the number of scans with ASINs, here 4 and 1.
        ServiceCall call = aggregator(browser).startRequests(new Vector<>(Collections.singletonList("B000000003")),
                new ArrayList<>(Arrays.asList(catalogueBarcode, supplementalBarcode, imageMatch)), 4, 1);
        assertNotNull(call);
        // Three of the four scans are shown: the catalogue barcode hit is not among them, and is
        // written to the history instead, as checked below.
        assertTrue(Loops.runUntil(() -> browser.getShownObjects().size() == 3));

        List<ViewItSearchResultWrapper> shown = browser.getShownObjects();
        // Shown newest first: asinItem at 4000, the jam image match at 3000, then the honey
        // barcode at 2000.
        assertEquals("barcode:0333333333333", shown.get(0).getOriginalScannedOutput());
        assertEquals("Corner shop jam", shown.get(1).getTitles().get(0));
        assertEquals("Farm honey", shown.get(2).getTitles().get(0));

        // The catalogue barcode's row now holds the ASIN that PISA found.
        Cursor cursor = mDBHelper.getReadableDatabase().rawQuery("SELECT " + ViewItDBHelper.COLUMN_ASINS + " FROM "
                + ViewItDBHelper.TABLE_HISTORY + " WHERE " + ViewItDBHelper.COLUMN_SCANNED_OUTPUT + " = ?",
                new String[] {"barcode:0123456789012"});
        assertTrue(cursor.moveToFirst());
        assertEquals("B000000001", cursor.getString(0));
        cursor.close();
    }

    @Test
    public void aHistoryItemWhoseProductIsGoneStillLetsTheRefreshFinish() throws Exception {
        ViewItDBResultWrapper imageMatch = new ViewItDBResultWrapper("scimage:SKU-7", new Date(3000), null);
        // B000000004 is unknown to the shopping service, so the batch finds no product for this
        // scan.
        ViewItDBResultWrapper goneItem = new ViewItDBResultWrapper("barcode:0444444444444", new Date(4000),
                Collections.singletonList("B000000004"));
        ViewItSlidingDrawerBrowser browser = new ViewItSlidingDrawerBrowser(mActivity, Arrays.asList(imageMatch, goneItem));

        aggregator(browser).startRequests(new Vector<>(Collections.singletonList("B000000004")),
                new ArrayList<>(Collections.singletonList(imageMatch)), 2, 1);
        // The refresh still finishes, showing only the image match.
        assertTrue(Loops.runUntil(() -> browser.getShownObjects().size() == 1));
        assertEquals("Corner shop jam", browser.getShownObjects().get(0).getTitles().get(0));
    }

    @Test
    public void aFailedBatchReachesTheBrowserOnceTheLookupsAreIn() throws Exception {
        ViewItDBResultWrapper imageMatch = new ViewItDBResultWrapper("scimage:SKU-7", new Date(3000), null);
        ViewItDBResultWrapper asinItem = new ViewItDBResultWrapper("barcode:0333333333333", new Date(4000),
                Collections.singletonList("B000000003"));
        ViewItSlidingDrawerBrowser browser = new ViewItSlidingDrawerBrowser(mActivity, Arrays.asList(imageMatch, asinItem));
        // Every basic-products call now fails while the PISA server still answers.
        ServiceController.getMShopService().setFailure(new Exception("Service unavailable"));

        aggregator(browser).startRequests(new Vector<>(Collections.singletonList("B000000003")),
                new ArrayList<>(Collections.singletonList(imageMatch)), 2, 1);
        // One child appears once the image lookup is in and the batch has failed; no result object
        // is shown.
        assertTrue(Loops.runUntil(() -> browser.getChildCount() == 1));
        // nothing more arrives afterwards: the error is shown once
        Thread.sleep(100);
        // Idling the main looper runs anything still posted, so a second error view would raise
        // the count.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, browser.getChildCount());
        assertTrue(browser.getShownObjects().isEmpty());
    }
}
