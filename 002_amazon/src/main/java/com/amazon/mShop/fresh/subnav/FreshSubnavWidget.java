/*
 * Adapts the Fresh subnav to a retail-search external widget slot. It keeps the context only
 * through a weak reference and gets the subnav view from FreshNavigationController in getView. The
 * widget displays only when the controller accepts the search alias as a Fresh alias. Being added
 * to the slot starts the subnav service call and shows the view; removal hides it with GONE. Every
 * callback except getWidgetName catches and logs any exception, so failures do not propagate to
 * the search host.
 */
package com.amazon.mShop.fresh.subnav;

import android.content.Context;
import android.util.Log;
import android.view.View;

import com.amazon.mShop.fresh.FreshNavigationController;
import com.amazon.retailsearch.android.api.display.externalwidgets.ExternalSearchWidget;
import com.amazon.retailsearch.android.api.display.externalwidgets.ExternalSearchWidgetName;
import com.amazon.retailsearch.android.api.display.externalwidgets.ExternalSearchWidgetStateAccessor;

import java.lang.ref.WeakReference;

public class FreshSubnavWidget implements ExternalSearchWidget
{
    private static final String ERR_MSG = "Error in MShopAndroidFreshLib.";
    private static final String TAG = FreshSubnavWidget.class.getSimpleName();
    private View freshSubnavView;
    /**
     * The weak reference may be cleared once the context is collected, in which case get() passes
     * null to the controller.
     */
    private WeakReference<Context> mContext;
    private FreshNavigationController controller;

    public FreshSubnavWidget(Context context)
    {
        try
        {
            mContext = new WeakReference<>(context);
        }
        catch (Exception e)
        {
            Log.w(TAG, ERR_MSG, e);
        }
    }

    /**
     * Must run before onAddedToSlot or onRemovedFromSlot, since those use the stored view; without
     * it their view update throws and is only logged.
     */
    public View getView()
    {
        try 
        {
            this.freshSubnavView = FreshNavigationController.getInstance().getFreshSubnavView(this.mContext.get());
        }
        catch (Exception e) 
        {
            Log.w(TAG, ERR_MSG, e);
            // On failure the caller gets null and the field keeps any view from an earlier call.
            return null;
        }
        
        return this.freshSubnavView;
    }

    @Override
    public boolean shouldDisplay(final ExternalSearchWidgetStateAccessor searchState)
    {
        try {
            boolean shouldDisplay = false;
            // A null search state and a non-Fresh alias both yield false.
            if (searchState != null) {
                if (FreshNavigationController.getInstance().isFreshAlias(searchState.getSearchAlias())) {
                    shouldDisplay = true;
                }
            }
            return shouldDisplay;
        } catch (Exception e) {
            // catch all exceptions and log them
            Log.w(TAG, ERR_MSG, e);
            return false;
        }
    }

    @Override
    public void onAddedToSlot()
    {
        try 
        {
            // The service call runs before the view is shown; if it throws, the view keeps its
            // current visibility.
            FreshNavigationController.getInstance().makeSubnavServiceCall(this.mContext.get());
            this.freshSubnavView.setVisibility(View.VISIBLE);
        }
        catch (Exception e) 
        {
            Log.w(TAG, ERR_MSG, e);
        }
    }

    @Override
    public void onRemovedFromSlot()
    {
        try 
        {
            this.freshSubnavView.setVisibility(View.GONE);
        }
        catch (Exception e) 
        {
            Log.w(TAG, ERR_MSG, e);
        }
    }

    @Override
    public ExternalSearchWidgetName getWidgetName()
    {
        return ExternalSearchWidgetName.FRESH_NAV_BAR;
    }
}
