/*
 * Builds a two-layer screen for an activity: a menu view underneath and a sliding ContentView on
 * top. Both fill a RelativeLayout that becomes the activity's content. setContent and setMenuView
 * supply the layout resource and menu view, and must be called before attach, which takes effect
 * only once. After that, the other methods forward state and commands to the ContentView, which
 * owns the slide and focus logic.
 */
package com.amazon.mas.client.ui.navigation;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.RelativeLayout;

public class LeftPanelNavigation {

    protected Context context;
    protected ContentView contentView;
    protected MenuView menuView;

    /**
     * Set by attach; any later attach call returns at once.
     */
    protected boolean isAttached;
    protected int contentResId;

    private View contentHolder;
    private View menuHolder;

    public LeftPanelNavigation(Context context) {
        this.context = context;
        this.menuView = new MenuView(context);
        this.contentView = new ContentView(context);
    }

    public void setContent(int resource) {
        this.contentResId = resource;
    }

    public void setMenuView(View view) {
        this.menuHolder = view;
    }

    public View getContentHolder() {
        return contentHolder;
    }

    public View getMenuView() {
        return menuHolder;
    }

    public void attach(Activity activity) {
        if (isAttached) return;

        RelativeLayout mainView = new RelativeLayout(activity);
        RelativeLayout.LayoutParams mainParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        activity.setContentView(mainView, mainParams);

        // Inflated without a parent, so contentResId must already be set by setContent.
        contentHolder = activity.getLayoutInflater().inflate(contentResId, null);
        contentView.setView(contentHolder);
        menuView.setView(menuHolder);
        contentView.setMenuView(menuView);
 
        ViewGroup.LayoutParams aboveParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);

        ViewGroup.LayoutParams belowParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);

        // The menu is added first, so the content view added next is drawn above it and covers it
        // until slid aside.
        mainView.addView(menuView, belowParams);
        mainView.addView(contentView, aboveParams);
        
        updateMargin();
        // Content starts out showing, so this focuses the content and blocks focus inside the
        // menu.
        contentView.initFocus();
        isAttached = true;
    }

    public void updateMargin() {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        int displayWidth = display.getWidth();

        double marginPercentage;

        // Large and extra-large screens expose half the display width and all others 85 percent;
        // for example, a 480 px wide display gives (int)(480 * 0.85) = 408.
        int screenLayout = context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
        
        if (screenLayout == Configuration.SCREENLAYOUT_SIZE_LARGE || screenLayout == Configuration.SCREENLAYOUT_SIZE_XLARGE) {
            marginPercentage = 0.5;
        }
        else {
            marginPercentage = 0.85;
        }
            
        int margin = (int)(displayWidth * marginPercentage);
        contentView.setMargin(margin);
    }

    public void showContent() {
        // Toggles only while the menu is open; if the content is already showing, nothing happens.
        if (!contentView.isShowing()) {
            contentView.toggle();
        }
    }

    public boolean isShowing() {
        return contentView.isShowing();
    }
    
    public void setUpperDeadzone(float upperDeadzone) {
        contentView.setUpperDeadzone(upperDeadzone);
    }

    public void toggle() {
        contentView.toggle();
    }

    public void setBlockInput(boolean blockInput) {
        contentView.setBlockInput(blockInput);
    }

    public void setOnMenuCloseListener(OnMenuCloseListener onMenuCloseListener) {
        contentView.setOnMenuCloseListener(onMenuCloseListener);
    }

    public interface OnMenuCloseListener {
        void onMenuClose();
    }
}
