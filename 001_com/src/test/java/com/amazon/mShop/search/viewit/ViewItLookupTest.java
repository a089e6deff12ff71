/*
 * Runs the View-It barcode and supplemental image lookups from their controllers to a
 * ViewItScannedItemAnimationFrame and the history database. setUp builds the activity, picks the
 * controllers through experiment treatments, and seeds a local ProductLookupServer and the
 * shopping service. It connects the PISA loopback only after a first controller has been made.
 * Each test starts a search, polls the frame until its shown text or error changes, then reads the
 * history row written for that scan.
 */
package com.amazon.mShop.search.viewit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;

import com.a9.pisa.server.ProductLookupServer;
import com.amazon.mShop.control.ServiceController;
import com.amazon.mShop.feature.ExperimentRecorder;
import com.amazon.mShop.platform.AppPlatform;
import com.amazon.mShop.platform.Platform;
import com.fenberix.Loops;
import com.fenberix.PisaLoopback;

import java.util.Arrays;
import java.util.Collections;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The View-It barcode and image-match lookups, from the controllers to the scanned-item frame. */
@RunWith(RobolectricTestRunner.class)
public class ViewItLookupTest {
    /**
     * Experiment names whose treatments pick the controllers. With T1 the supplemental trigger
     * gives the PISA barcode controller, and with C the shopping-service one. The fresh trigger
     * stays C unless a test switches it to T1.
     */
    private static final String SC_TRIGGER = "Android_Scan_It_Sup_Catalog_Trigger";
    private static final String FRESH_TRIGGER = "Android_Scan_It_Amazon_Fresh_Barcode_Trigger";

    private ProductLookupServer mServer;
    private ViewItActivity mActivity;
    private ViewItScannedItemAnimationFrame mFrame;

    @Before
    public void setUp() throws Exception {
        // The credentials are set before the activity is built and match the account the server is
        // created with.
        System.setProperty("a9vs.user", "viewit-user");
        System.setProperty("a9vs.secret", "viewit-secret");
        mActivity = Robolectric.buildActivity(ViewItActivity.class).setup().get();
        Platform.Factory.setInstance(new AppPlatform(mActivity));
        ExperimentRecorder.getInstance().setTreatment(SC_TRIGGER, "T1");
        ExperimentRecorder.getInstance().setTreatment(FRESH_TRIGGER, "C");
        mFrame = new ViewItScannedItemAnimationFrame(mActivity);

        mServer = new ProductLookupServer(mActivity.getPackageName(), "viewit-user", "viewit-secret");
        mServer.addProduct("B000000001", "Green tea", "0123456789012");
        mServer.addSupplementalProduct("SKU-7", "Corner shop jam", "0777777777777");
        mServer.start();
        // The shopping service is reached statically through ServiceController and also knows
        // green tea. Clearing its failure undoes one left by an earlier test.
        ServiceController.getMShopService().addProduct("B000000001", "Green tea", "0123456789012");
        ServiceController.getMShopService().setFailure(null);
        // the searchers set the credentials when they are made, so connect afterwards
        ViewItItemBarcodeSearchController warmUp = ViewItItemBarcodeSearchControllerFactory.getInstance(mActivity, mFrame);
        PisaLoopback.connect(mServer);
    }

    @After
    public void tearDown() {
        mServer.stop();
    }

    /**
     * Returns the ASINS column of the first history row whose scanned output equals the given key,
     * such as barcode:0123456789012 or scimage:SKU-7. It returns null when no row exists, and the
     * cursor is closed either way.
     */
    private String historyAsins(String scannedOutput) {
        Cursor cursor = new ViewItDBHelper(mActivity).getReadableDatabase().query(ViewItDBHelper.TABLE_HISTORY,
                new String[] {ViewItDBHelper.COLUMN_ASINS}, ViewItDBHelper.COLUMN_SCANNED_OUTPUT + " = ?",
                new String[] {scannedOutput}, null, null, null);
        try {
            return cursor.moveToFirst() ? cursor.getString(0) : null;
        } finally {
            cursor.close();
        }
    }

    @Test
    public void barcodeHitIsShownAndSavedToTheHistory() throws Exception {
        ViewItItemBarcodeSearchController controller = ViewItItemBarcodeSearchControllerFactory.getInstance(mActivity, mFrame);
        assertTrue(controller instanceof ViewItItemPISABarcodeSearchController);

        controller.startBarcodeSearch(Arrays.asList("0123456789012"));
        // getShownText is compared with contentEquals, so any CharSequence holding the title
        // matches.
        assertTrue(Loops.runUntil(() -> "Green tea".contentEquals(mFrame.getShownText())));

        assertNull(mFrame.getShownError());
        // A catalogue hit is saved with its ASIN.
        assertEquals("B000000001", historyAsins("barcode:0123456789012"));
    }

    @Test
    public void freshBarcodeHitIsShownAndSavedWithoutCatalogueAsins() throws Exception {
        // Set before the factory is called, so the controller made next sees the fresh treatment.
        ExperimentRecorder.getInstance().setTreatment(FRESH_TRIGGER, "T1");
        mServer.addFreshProduct("B0000000F1", "Fresh milk", "0999999999999");
        ViewItItemBarcodeSearchController controller = ViewItItemBarcodeSearchControllerFactory.getInstance(mActivity, mFrame);

        controller.startBarcodeSearch(Arrays.asList("0999999999999"));
        assertTrue(Loops.runUntil(() -> "Fresh milk".contentEquals(mFrame.getShownText())));
        // A fresh hit is saved with an empty ASIN string, not null.
        assertEquals("", historyAsins("barcode:0999999999999"));
    }

    @Test
    public void barcodeWithoutHitOrWithServerErrorShowsTheError() throws Exception {
        ViewItItemBarcodeSearchController controller = ViewItItemBarcodeSearchControllerFactory.getInstance(mActivity, mFrame);
        // A barcode that no product carries must end in the no-match error and its message text.
        controller.startBarcodeSearch(Arrays.asList("0000000000000"));
        assertTrue(Loops.runUntil(() -> mFrame.getShownError() != null));
        assertEquals(ViewItDialogHelper.DialogType.ERROR_NO_MATCHED_ITEM, mFrame.getShownError());
        assertEquals(mActivity.getString(R.string.view_it_error_no_matched_item_found), mFrame.getShownText().toString());

        // a catalogue hit whose product details fail is a server error too
        ServiceController.getMShopService().setFailure(new Exception("Service unavailable"));
        // Closes the window left by the first search before the second one starts.
        mFrame.dismissAnimationWindow(false);
        controller.startBarcodeSearch(Arrays.asList("0123456789012"));
        assertTrue(Loops.runUntil(() -> "Service unavailable".contentEquals(mFrame.getShownText())));
        assertEquals(ViewItDialogHelper.DialogType.ERROR_SERVER, mFrame.getShownError());

        // With the PISA server stopped the lookup itself fails, and that must also show the server
        // error.
        mServer.stop();
        mFrame.showServiceCallErrorInLoadingWindow(null, "", null);
        controller.startBarcodeSearch(Arrays.asList("0123456789012"));
        assertTrue(Loops.runUntil(() -> mFrame.getShownError() == ViewItDialogHelper.DialogType.ERROR_SERVER));
    }

    @Test
    public void withTheLookupsInControlTheShoppingServiceAnswers() throws Exception {
        // With the supplemental trigger in control, the factory returns the shopping-service
        // controller, which answers from the service seeded in setUp.
        ExperimentRecorder.getInstance().setTreatment(SC_TRIGGER, "C");
        ViewItItemBarcodeSearchController controller = ViewItItemBarcodeSearchControllerFactory.getInstance(mActivity, mFrame);
        assertTrue(controller instanceof ViewItItemMShopBarcodeSearchController);

        controller.startBarcodeSearch(Arrays.asList("0123456789012"));
        assertTrue(Loops.runUntil(() -> "Green tea".contentEquals(mFrame.getShownText())));
        assertEquals("B000000001", historyAsins("barcode:0123456789012"));
    }

    @Test
    public void imageMatchShowsTheSupplementalProductOrNoMatch() throws Exception {
        // Made directly, not through the factory. Of SKU-7 and SKU-8 only SKU-7 exists, and its
        // title is expected to be shown.
        ViewItItemPISASCImageSearchController controller = new ViewItItemPISASCImageSearchController(mActivity, mFrame);
        controller.startSupplementalCatalogSearch(Arrays.asList("SKU-7", "SKU-8"));
        assertTrue(Loops.runUntil(() -> "Corner shop jam".contentEquals(mFrame.getShownText())));
        // Supplemental matches are saved under scimage: keys with an empty ASIN string.
        assertEquals("", historyAsins("scimage:SKU-7"));

        // a catalogue product is no supplemental match
        controller.startSupplementalCatalogSearch(Collections.singletonList("B000000001"));
        assertTrue(Loops.runUntil(() -> mFrame.getShownError() != null));
        assertEquals(ViewItDialogHelper.DialogType.ERROR_NO_MATCHED_ITEM, mFrame.getShownError());

        // With the server stopped, the image search must show the server error with some non-empty
        // text.
        mServer.stop();
        controller.startSupplementalCatalogSearch(Collections.singletonList("SKU-7"));
        assertTrue(Loops.runUntil(() -> mFrame.getShownError() == ViewItDialogHelper.DialogType.ERROR_SERVER));
        assertFalse(mFrame.getShownText().toString().isEmpty());
    }
}
