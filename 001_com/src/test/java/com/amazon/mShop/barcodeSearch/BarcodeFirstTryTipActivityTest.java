/*
 * Checks the first-try tip screen for barcode search. The try-it button must finish the activity
 * with result code 90 and store keyBarcodeSearchTryAccepted as true. Back must cancel without
 * storing the flag. The platform is installed before each activity is built.
 */
package com.amazon.mShop.barcodeSearch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;

import com.amazon.mShop.platform.AppPlatform;
import com.amazon.mShop.platform.Platform;
import com.amazon.mShop.search.viewit.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BarcodeFirstTryTipActivityTest {

    @Before
    public void setUp() {
        Platform.Factory.setInstance(new AppPlatform(RuntimeEnvironment.getApplication()));
    }

    /**
     * Reads the flag from the shared preferences file named AppPlatform.DATA_STORE_NAME, giving
     * false when it was never written.
     */
    private boolean accepted() {
        return RuntimeEnvironment.getApplication().getSharedPreferences(AppPlatform.DATA_STORE_NAME, Context.MODE_PRIVATE)
                .getBoolean("keyBarcodeSearchTryAccepted", false);
    }

    @Test
    public void tryItStoresTheFlagAndReturns90() {
        BarcodeFirstTryTipActivity activity = Robolectric.buildActivity(BarcodeFirstTryTipActivity.class).setup().get();
        // The screen's title is expected to be the help_root_title string.
        assertEquals(activity.getString(R.string.help_root_title), activity.getTitle().toString());

        activity.findViewById(R.id.barcode_search_first_try_screen_try_it_button).performClick();

        assertTrue(activity.isFinishing());
        assertEquals(90, shadowOf(activity).getResultCode());
        assertTrue(accepted());
    }

    @Test
    public void backCancelsWithoutTheFlag() {
        BarcodeFirstTryTipActivity activity = Robolectric.buildActivity(BarcodeFirstTryTipActivity.class).setup().get();
        activity.onBackPressed();

        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
        // Robolectric gives each test a fresh application, so the flag stored by the other test
        // cannot leak in here.
        assertFalse(accepted());
    }
}
