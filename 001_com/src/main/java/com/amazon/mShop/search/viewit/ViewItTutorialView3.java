/*
 * Sets up the third tutorial screen by reusing the shared tutorial content view and putting it
 * into a fixed state. The constructor fills in the content through the overridden
 * updateContentView, fits it to the given frame sizes, sets and then hides the title and
 * description, hides the next button, and animates the products frame out.
 */
package com.amazon.mShop.search.viewit;

import android.content.Context;
import android.view.View;

/**
 * The layout for ViewIt Tutorial Screen 3
 */
public class ViewItTutorialView3 extends ViewItTutorialContentView
{
    public ViewItTutorialView3(final Context context, final int deviceFrameHeight, final int productsFrameWidth)
    {
        super(context);

        // Initialize the elements through the base class methods
        updateContentView();
        reLayoutContentView(deviceFrameHeight, productsFrameWidth);
        updateTitleAndDescription(R.string.view_it_tutorial_title_2,
                                  R.string.view_it_tutorial_description_2);
        hideTutorialTitleAndDescription();
        hideNextButton();
        animateOutProductsFrame(true);
    }

    @Override
    public void updateContentView()
    {
        // The base setup runs first so that the barcode images set below replace whatever the base
        // class put into these views.
        super.updateContentView();

        mDeviceAndHistoryTrayFrame.setVisibility(View.VISIBLE);
        mScannedHistoryItem.setImageResource(R.drawable.tutorial_history_barcode);
        mProductsFrame.setImageResource(R.drawable.tutorial_barcode);
    }
}
