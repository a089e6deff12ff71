/*
 * Lays out one tutorial page as a vertical stack: title, description, a horizontal row, then the
 * next button. The row holds the device frame and the products frame. The device frame wraps the
 * history-tray frame with the scanned history item, and that tray starts invisible. The
 * constructor only creates the views and updateContentView assembles them; it can run again
 * because it first detaches every piece it will re-add. reLayoutContentView sizes the two frames,
 * and the remaining methods change text or visibility of views already placed.
 */
package com.amazon.mShop.search.viewit;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * One page of the View-It tutorial: a title and description, a device frame with the history
 * tray and a scanned history item, the products frame beside it, and a next button. The pages set
 * their own images and texts through the methods here.
 */
public class ViewItTutorialContentView extends LinearLayout
{
    protected TextView mTitle;
    protected TextView mDescription;
    protected FrameLayout mDeviceFrame;
    protected FrameLayout mDeviceAndHistoryTrayFrame;
    protected ImageView mScannedHistoryItem;
    protected ImageView mProductsFrame;
    protected Button mNextButton;

    public ViewItTutorialContentView(Context context)
    {
        super(context);
        setOrientation(VERTICAL);
        mTitle = new TextView(context);
        mDescription = new TextView(context);
        mDeviceFrame = new FrameLayout(context);
        mDeviceAndHistoryTrayFrame = new FrameLayout(context);
        mScannedHistoryItem = new ImageView(context);
        mProductsFrame = new ImageView(context);
        mNextButton = new Button(context);
        mNextButton.setText(android.R.string.ok);
    }

    /**
     * Puts the page's views in place, with the history tray hidden until a page shows it.
     */
    public void updateContentView()
    {
        // The device and products frames sit in the row made by the previous call, not in this
        // view, so removeAllViews does not detach them. Each is removed from its current parent
        // here, because adding a view that still has a parent throws IllegalStateException.
        removeAllViews();
        if (mDeviceFrame.getParent() instanceof ViewGroup)
        {
            ((ViewGroup) mDeviceFrame.getParent()).removeView(mDeviceFrame);
        }
        if (mProductsFrame.getParent() instanceof ViewGroup)
        {
            ((ViewGroup) mProductsFrame.getParent()).removeView(mProductsFrame);
        }
        // Emptying both frames lets the same tray frame and scanned history item be added again on
        // every call.
        mDeviceFrame.removeAllViews();
        mDeviceAndHistoryTrayFrame.removeAllViews();
        addView(mTitle);
        addView(mDescription);
        mDeviceAndHistoryTrayFrame.addView(mScannedHistoryItem);
        mDeviceAndHistoryTrayFrame.setVisibility(View.INVISIBLE);
        mDeviceFrame.addView(mDeviceAndHistoryTrayFrame);
        // A new row is made on each call; a LinearLayout is horizontal by default, so the device
        // frame sits left of the products frame.
        LinearLayout frames = new LinearLayout(getContext());
        frames.addView(mDeviceFrame);
        frames.addView(mProductsFrame);
        addView(frames);
        addView(mNextButton);
    }

    /**
     * The device frame takes the given height, the products frame the given width.
     */
    public void reLayoutContentView(int deviceFrameHeight, int productsFrameWidth)
    {
        // Both frames get LinearLayout params because they live in the horizontal row. addView
        // keeps a child's existing params, so these sizes still hold after a later
        // updateContentView.
        mDeviceFrame.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, deviceFrameHeight));
        mProductsFrame.setLayoutParams(new LinearLayout.LayoutParams(productsFrameWidth, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    public void updateTitleAndDescription(int titleId, int descriptionId)
    {
        mTitle.setText(titleId);
        mDescription.setText(descriptionId);
    }

    public void hideTutorialTitleAndDescription()
    {
        // INVISIBLE keeps the space of the texts, so the frames below do not move up;
        // hideNextButton uses GONE instead and gives the button's space away.
        mTitle.setVisibility(View.INVISIBLE);
        mDescription.setVisibility(View.INVISIBLE);
    }

    public void hideNextButton()
    {
        mNextButton.setVisibility(View.GONE);
    }

    /**
     * Fades the products frame out, or hides it at once.
     */
    public void animateOutProductsFrame(boolean animate)
    {
        if (animate)
        {
            // With fill-after, the frame stays at alpha 0 when the 300 ms fade ends instead of
            // snapping back to opaque. Visibility is set to INVISIBLE in both branches, so
            // afterwards the frame is hidden either way.
            Animation fadeOut = new AlphaAnimation(1f, 0f);
            fadeOut.setDuration(300);
            fadeOut.setFillAfter(true);
            mProductsFrame.startAnimation(fadeOut);
        }
        mProductsFrame.setVisibility(View.INVISIBLE);
    }
}
