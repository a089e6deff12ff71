/*
 * Checks, under Robolectric, the third tutorial page built with the numbers 400 and 200. It checks
 * that only the device-and-history-tray frame is visible, that the two numbers size two different
 * frames, and that the page can be laid out a second time.
 */
package com.amazon.mShop.search.viewit;

import static org.junit.Assert.assertEquals;

import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ViewItTutorialView3Test {

    @Test
    public void thirdPageShowsTheHistoryTrayAndHidesTheRest() {
        ViewItTutorialView3 page = new ViewItTutorialView3(RuntimeEnvironment.getApplication(), 400, 200);

        assertEquals(View.VISIBLE, page.mDeviceAndHistoryTrayFrame.getVisibility());
        // The two constructor numbers go to different frames: 400 becomes the device frame's
        // height and 200 the products frame's width, so swapping them fails both checks.
        assertEquals(400, page.mDeviceFrame.getLayoutParams().height);
        assertEquals(200, page.mProductsFrame.getLayoutParams().width);
        assertEquals(View.INVISIBLE, page.mProductsFrame.getVisibility());
        assertEquals(View.INVISIBLE, page.mTitle.getVisibility());
        assertEquals(View.GONE, page.mNextButton.getVisibility());
        // The title holds the view_it_tutorial_title_2 text even though it is invisible on this
        // page.
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.view_it_tutorial_title_2),
                page.mTitle.getText().toString());
    }

    @Test
    public void thePageCanBeLaidOutAgain() {
        ViewItTutorialView3 page = new ViewItTutorialView3(RuntimeEnvironment.getApplication(), 400, 200);

        // Running updateContentView again on a built page must not add children: the count stays
        // at 4 and the tray frame stays visible.
        page.updateContentView();
        assertEquals(4, page.getChildCount());
        assertEquals(View.VISIBLE, page.mDeviceAndHistoryTrayFrame.getVisibility());
    }
}
