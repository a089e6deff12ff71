/*
 * A FrameLayout holding one text view, which shows either product titles or an error text, plus a
 * history database helper for saving scans. mShownError records which error, if any, the window
 * last showed, and the two getters expose that state.
 */
package com.amazon.mShop.search.viewit;

import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * The loading window over the scanner: it shows the item found for a scan, or why none was
 * found. A newly scanned item is saved to the scan history.
 */
public class ViewItScannedItemAnimationFrame extends FrameLayout
{
    private final TextView mContentView;
    private final ViewItDBHelper mDBHelper;
    private ViewItDialogHelper.DialogType mShownError;

    public ViewItScannedItemAnimationFrame(ViewItActivity activity)
    {
        super(activity);
        mContentView = new TextView(activity);
        addView(mContentView);
        mDBHelper = new ViewItDBHelper(activity);
    }

    public void updateToShowItemContentInLoadingWindow(ViewItSearchResultWrapper wrapper)
    {
        // Showing an item clears the recorded error.
        mShownError = null;
        // Titles appear one per line.
        mContentView.setText(TextUtils.join("\n", wrapper.getTitles()));
        setVisibility(View.VISIBLE);
        // Only wrappers marked as new scans are saved to history.
        if (wrapper.isNewScan())
        {
            mDBHelper.update(wrapper);
        }
    }

    public void showServiceCallErrorInLoadingWindow(String title, String message, ViewItDialogHelper.DialogType type)
    {
        mShownError = type;
        // With a title, the window shows the title and the message on separate lines.
        mContentView.setText(title == null ? message : title + "\n" + message);
        setVisibility(View.VISIBLE);
    }

    public void dismissAnimationWindow(boolean animate)
    {
        setVisibility(View.GONE);
    }

    public ViewItDialogHelper.DialogType getShownError()
    {
        return mShownError;
    }

    public CharSequence getShownText()
    {
        return mContentView.getText();
    }
}
