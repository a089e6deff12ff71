/*
 * A vertical list of text rows. Each outcome callback first clears both the rows and the list of
 * shown wrappers, so the drawer shows only the latest outcome: the results, one error row, or
 * nothing after a cancel.
 */
package com.amazon.mShop.search.viewit;

import android.content.Context;
import android.text.TextUtils;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.amazon.mShop.util.UIUtils;
import com.amazon.rio.j2me.client.services.ServiceCall;

import java.util.ArrayList;
import java.util.List;

/**
 * The scan history drawer: it refreshes the history items it was given and lists what the
 * lookups found for them, one row per item in the order handed in, or the error that ended the
 * refresh.
 */
public class ViewItSlidingDrawerBrowser extends LinearLayout
{
    /**
     * The history items this drawer was built for, held as given and handed back by the getter.
     */
    private final List<ViewItDBResultWrapper> mCurrentRequestDBObjects;
    private final List<ViewItSearchResultWrapper> mShownObjects = new ArrayList<ViewItSearchResultWrapper>();

    public ViewItSlidingDrawerBrowser(Context context, List<ViewItDBResultWrapper> currentRequestDBObjects)
    {
        super(context);
        setOrientation(VERTICAL);
        mCurrentRequestDBObjects = currentRequestDBObjects;
    }

    public List<ViewItDBResultWrapper> getCurrentRequestDBObjects()
    {
        return mCurrentRequestDBObjects;
    }

    public void objectsReceived(List<ViewItSearchResultWrapper> objects, ServiceCall sc)
    {
        removeAllViews();
        mShownObjects.clear();
        for (ViewItSearchResultWrapper object : objects)
        {
            mShownObjects.add(object);
            // A wrapper with the titles "A" and "B" becomes the row "A, B".
            addRow(TextUtils.join(", ", object.getTitles()));
        }
    }

    public void error(Exception e, ServiceCall sc)
    {
        removeAllViews();
        mShownObjects.clear();
        // The error replaces all rows with a single line holding the exception's message.
        addRow(UIUtils.getMessageForException(getContext(), e));
    }

    public void cancelled(ServiceCall sc)
    {
        removeAllViews();
        mShownObjects.clear();
    }

    public List<ViewItSearchResultWrapper> getShownObjects()
    {
        // Returns a copy, so callers cannot change which objects the drawer counts as shown.
        return new ArrayList<ViewItSearchResultWrapper>(mShownObjects);
    }

    private void addRow(String text)
    {
        TextView row = new TextView(getContext());
        row.setText(text);
        addView(row);
    }
}
