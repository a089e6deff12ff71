/*
 * Shows a popup menu that drops below the subnav bar and fills the rest of the screen height. The
 * constructor inflates the flyout layout, makes a tap on its flyout view dismiss the window, and
 * starts a TVBuilderTask on the given block container with the menu anchor as target. show() reads
 * the subnav bar's screen position, moves the up arrow to the anchor's x and sizes the window to
 * the space left below the bar. Dismissal reaches a caller's listener through this object, which
 * registers itself as the popup's own dismiss listener.
 */
package com.amazon.mShop.fresh.subnav;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.amazon.mShop.fresh.R;

import java.util.HashMap;
import java.util.List;

public class FreshSubNavFlyOut extends FreshPopupWindow implements PopupWindow.OnDismissListener, TVBuilderTask.ITVBuilderTaskListener
{
    public interface OnDismissListener
    {
        void onDismiss();
    }

    private ViewGroup mMenuAnchorView;
    private View mRootView;
    private OnDismissListener mDismissListener;

    public FreshSubNavFlyOut(Context context, TVBlockContainer subNavResponse)
    {
        super(context);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.mRootView = inflater.inflate(R.layout.fresh_subnav_flyout, null);
        this.mMenuAnchorView = (ViewGroup) this.mRootView.findViewById(R.id.menuAnchor);
        this.mWindow.setAnimationStyle(R.style.Animations_PopDownMenu);

        View fly_out_view = this.mRootView.findViewById(R.id.flyout);
        // A tap anywhere on the flyout view closes the popup, which in turn fires onDismiss below.
        fly_out_view.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                dismiss();
            }
        });

        this.setContentView(this.mRootView);

        // Start asynchronous task:
        TVBuilderTask builderTask = new TVBuilderTask(subNavResponse, context, this.mMenuAnchorView, this, this);
        // This object is passed as the task's listener, but onBuildFinished here does nothing with
        // the result.
        builderTask.execute();
    }

    public void show(View anchor)
    {
        this.preShow();
        int[] anchorLocation = new int[2];
        int[] freshSubNavLocation = new int[2];

        // The context is cast to Activity and both views are looked up in its decor view; if
        // either view is absent, the position calls below fail on null.
        View freshSubNav = ((Activity) mContext).getWindow().getDecorView().findViewById(R.id.fresh_subnav);
        View arrowUp = ((Activity) mContext).getWindow().getDecorView().findViewById(R.id.arrow_up);

        anchor.getLocationOnScreen(anchorLocation);
        freshSubNav.getLocationOnScreen(freshSubNavLocation);

        this.mRootView.measure(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        DisplayMetrics displaymetrics = new DisplayMetrics();
        ((Activity) mContext).getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        int screenHeight = displaymetrics.heightPixels;

        // Example: with the bar's top at y=200 and a height of 100, the flyout starts at y=300; on
        // a 1920-pixel-tall screen the window is 1920-300-1=1619 pixels high and is shown at
        // y=301.
        int flyOutYPos = freshSubNavLocation[1] + freshSubNav.getHeight();

        // Uses the anchor's screen x as the arrow's x within its own parent.
        arrowUp.setX(anchorLocation[0]);

        this.mWindow.setHeight(screenHeight - flyOutYPos - 1);

        this.mWindow.showAtLocation(anchor, Gravity.NO_GRAVITY, 0, flyOutYPos + 1);
    }

    public void setOnDismissListener(OnDismissListener listener)
    {
        // This object is not the inner OnDismissListener type, so this call resolves to the
        // inherited PopupWindow.OnDismissListener overload rather than recursing; every dismissal
        // then reaches onDismiss below.
        this.setOnDismissListener(this);

        this.mDismissListener = listener;
    }

    @Override
    public void onDismiss()
    {
        // With no listener registered, dismissal is simply ignored.
        if (this.mDismissListener != null)
        {
            this.mDismissListener.onDismiss();
        }
    }

    @Override
    public void onBuildFinished(HashMap<ViewGroup, List<View>> result)
    {
    }
}
